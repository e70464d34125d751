/*
 * Persists a list of JsonAccount objects as a DES-encrypted JSON array in the app's private files
 * directory. Both loadAccounts and storeAccounts first call buildKey, which derives one key and
 * caches it in sKey. Loading reads the stored text, decrypts it, parses it and lets fromJSON
 * append the accounts. Storing serializes with toJSON, encrypts, and writes through a temporary
 * ".new" file that then replaces ".dat". Both directions pass the current installed-package list
 * to JsonAccount.
 */
package com.qihoo360.accounts.svc.m;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.qihoo360.accounts.utils.DesUtil;
import com.qihoo360.accounts.utils.DeviceUtils;
import com.qihoo360.accounts.utils.MD5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonStore {

    private static final String TAG = "ACCOUNT.JsonStore";

    /**
     * Static, so one key is shared by every load and store for the life of the process; only
     * buildKey sets it.
     */
    private static String sKey;

    public static void loadAccounts(Context pContext, ArrayList<JsonAccount> pCollection) {
        buildKey(pContext);

        // fromFile returns null when no file exists or reading throws; TextUtils.isEmpty treats
        // null as empty, so decryption is skipped.
        String data = fromFile(pContext);
        if (!TextUtils.isEmpty(data)) {
            data = DesUtil.decryptDES(data, sKey);
        }

        if (!TextUtils.isEmpty(data)) {
            JSONArray array = null;
            // A corrupt or wrongly decrypted payload fails to parse and leaves array null, so the
            // collection is left unchanged instead of an exception escaping.
            try {
                array = new JSONArray(data);
            } catch (Throwable ignore) {
            }

            if (array != null && array.length() > 0) {
                // Accounts are only appended, so entries already in pCollection stay.
                fromJSON(pCollection, pContext.getPackageManager().getInstalledPackages(0), array);
            }
        }

    }

    public static final void storeAccounts(Context pContext, ArrayList<JsonAccount> pCollection) {
        buildKey(pContext);

        // A null collection yields an empty array, whose text is still encrypted and written,
        // replacing any stored accounts.
        JSONArray array = toJSON(pContext, pCollection);
        String data = array.toString();
        if (!TextUtils.isEmpty(data)) {
            data = DesUtil.encryptDES(data, sKey);
        }

        if (!TextUtils.isEmpty(data)) {
            toFile(pContext, data);
        }

    }

    /**
     * The ".dat" file is replaced only when both the write and the close succeed, so a failed
     * write leaves the previous ".dat" in place.
     */
    private static final void toFile(Context pContext, String pDataString) {
        File newFile = new File(pContext.getFilesDir().getPath() + "/qihoo360_accounts_db.new");
        if (newFile.exists()) {
            newFile.delete();
        }
        pContext.deleteFile("qihoo360_accounts_db.new");

        OutputStream os = null;
        boolean written = false;
        try {
            os = pContext.openFileOutput("qihoo360_accounts_db.new", Context.MODE_PRIVATE);
            byte[] data = pDataString.getBytes("UTF-8");
            os.write(data);
            written = true;
        } catch (Throwable ignore) {
        }

        if (os != null) {
            try {
                os.close();
            } catch (Throwable ignore) {
                // A failed close may mean bytes were never flushed, so the rename below is
                // skipped.
                written = false;
            }
        }

        if (written && newFile.exists()) {
            File file = new File(pContext.getFilesDir().getPath() + "/qihoo360_accounts_db.dat");
            if (file.exists()) {
                file.delete();
            }
            // The result of renameTo is not checked; if the rename fails after ".dat" was deleted,
            // fromFile still finds the ".new" file.
            newFile.renameTo(file);
        }

    }

    /**
     * Returns the whole file as UTF-8 text, or null when neither file exists or reading throws. It
     * prefers ".dat" and reads ".new" only when ".dat" is missing, which happens between the
     * delete and the rename in toFile.
     */
    private static final String fromFile(Context pContext) {
        String ret = null;
        if (!new File(pContext.getFilesDir().getPath() + "/qihoo360_accounts_db.dat").exists()
                        && !new File(pContext.getFilesDir().getPath()
                                        + "/qihoo360_accounts_db.new").exists()) {
            return ret;
        }
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        InputStream is = null;
        try {
            is = pContext.openFileInput(new File(pContext.getFilesDir().getPath()
                            + "/qihoo360_accounts_db.dat").exists() ? "qihoo360_accounts_db.dat"
                            : "qihoo360_accounts_db.new");
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n = -1;
            // n is the number of chars actually read, so only that part of the 1024-char buffer is
            // copied.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            ret = writer.toString();
        } catch (Throwable ignore) {
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (Throwable ignore) {
                }
        }
        return ret;
    }

    private static final JSONArray toJSON(Context pContext,
                    ArrayList<JsonAccount> pAccountCollection) {
        JSONArray ret = new JSONArray();
        if (pAccountCollection != null) {
            // The installed-package list is fetched once and shared by every account's buildJSON.
            List<PackageInfo> packages = pContext.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < pAccountCollection.size(); i++) {
                JsonAccount account = (JsonAccount) pAccountCollection.get(i);
                JSONObject object = account.buildJSON(packages);
                ret.put(object);
            }
        }
        return ret;
    }

    private static final void fromJSON(ArrayList<JsonAccount> pCollection, List pInstalleds, JSONArray pData) {
        for (int i = 0; i < pData.length(); i++) {
            JSONObject object = pData.optJSONObject(i);
            if (object == null)
                continue;
            JsonAccount account = new JsonAccount(pInstalleds, object);
            // Accounts whose getPackages() returns zero after being built against the installed
            // list are dropped.
            if (account.getPackages() > 0)
                pCollection.add(account);
        }
    }

    /**
     * The device id with the app uid appended is hashed with MD5, and the first 8 characters
     * become the key. For example, a uid of 10086 makes the hashed text the device id followed by
     * "10086". A fixed literal is used if the hash is shorter than 8 characters. Because the key
     * is computed only while sKey is empty, it is not recomputed later in the process.
     */
    private static final void buildKey(Context pContext) {
        if (TextUtils.isEmpty(sKey)) {
            StringBuilder builder = new StringBuilder(
                            DeviceUtils.getDeviceId(pContext));
            builder.append(pContext.getApplicationInfo().uid);

            String md5 = MD5Util.getMD5code(builder.toString());
            if (md5.length() >= 8) {
                sKey = md5.substring(0, 8);
            } else {
                sKey = "qihoo360";
            }
        }
    }

}
