/*
 * Each flag is an empty file: only whether it exists carries meaning. The create and delete
 * methods ignore failures, so callers find the outcome by checking existence, for example
 * getStopFlagFile(context).exists().
 */
package com.qihoo360.accounts.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The account service's files in the host's files dir: the stop flag (service disabled), the in-use
 * flag (service running) and the accounts store of svc.m.JsonStore.
 */
public class ServiceFileUtils {

    private static final String STOP_FLAG = "qihoo360_accounts_stop.flag";
    private static final String INUSE_FLAG = "qihoo360_accounts_inuse.flag";

    public static File getStopFlagFile(Context context) {
        return new File(context.getFilesDir(), STOP_FLAG);
    }

    public static void initStopFlagFile(Context context) {
        create(getStopFlagFile(context));
    }

    public static void deleteStopFlagFile(Context context) {
        // Deleting a file that is not there is no error.
        getStopFlagFile(context).delete();
    }

    public static void initInuseFlagFile(Context context) {
        create(new File(context.getFilesDir(), INUSE_FLAG));
    }

    public static void deleteInuseFlagFile(Context context) {
        new File(context.getFilesDir(), INUSE_FLAG).delete();
    }

    public static void deleteAccountsFile(Context context) {
        // Both the .dat and the .new file are removed; each delete stands alone.
        new File(context.getFilesDir(), "qihoo360_accounts_db.dat").delete();
        new File(context.getFilesDir(), "qihoo360_accounts_db.new").delete();
    }

    private static void create(File file) {
        try {
            // createNewFile leaves an existing file untouched, so calling init again does nothing;
            // an IOException leaves the file missing.
            file.createNewFile();
        } catch (IOException e) {
        }
    }
}
