/*
 * Keeps the set of account-service packages that CS auth refused, as a JSON array of package names
 * in the app's private files directory. saveBlackList overwrites the whole file with the given
 * list, and loadBlackList reads it back into a map used as a set. Both swallow I/O and JSON
 * errors. A failed save therefore shows nothing, and a failed load leaves the map holding whatever
 * was put before the failure.
 */
package com.qihoo360.accounts.cli;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The account services CS auth refused, kept as a JSON array of package names in
 * files/qihoo360_accounts_server_blacklist.dat.
 */
public class CsStore {

    private static final String FILE_NAME = "qihoo360_accounts_server_blacklist.dat";

    /**
     * Puts each black-listed package into map as a key (value true).
     */
    public static void loadBlackList(Context context, Map map) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // No file means nothing has been saved yet, so the map is left untouched.
        if (!file.exists()) {
            return;
        }
        try {
            // The whole file is read in one go, into a buffer sized from its length at this
            // moment.
            byte[] buffer = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(buffer);
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                map.put(array.getString(i), Boolean.TRUE);
            }
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Replaces the stored list with the packages of list (ServiceInfo&lt;QihooServiceDescription&gt;).
     */
    public static void saveBlackList(Context context, ArrayList list) {
        JSONArray array = new JSONArray();
        for (Object o : list) {
            RegisteredServicesCache.ServiceInfo<QihooServiceDescription> info =
                    (RegisteredServicesCache.ServiceInfo<QihooServiceDescription>) o;
            // Only the package name is stored; the component name and version are dropped.
            array.put(info.type.packageName);
        }
        try {
            // Opening without append truncates the file. An empty list therefore stores [] and
            // clears earlier entries.
            FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
            try {
                fos.write(array.toString().getBytes("UTF-8"));
            } finally {
                fos.close();
            }
        } catch (IOException e) {
        }
    }
}
