/*
 * Tests whether the call log provider accepts a given column by inserting a throwaway row that
 * sets it, then deleting that row again. The answer for each column is cached. isColumnSupported
 * is the entry point, and it holds the cache lock across the probe, so two threads asking about
 * the same column trigger only one insert.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class CallLogProbe {
    private final Uri callLogUri;
    /**
     * Maps a column name to a Boolean result. Only isColumnSupported fills it and nothing clears
     * it, so a false answer stays for the life of this instance.
     */
    private final Map cache;
    private final Context context;

    public CallLogProbe(Context context) {
        this.context = context;
        this.callLogUri = CallLog.Calls.CONTENT_URI;
        this.cache = new HashMap();
    }

    // Inserts a dummy call record with the given column and removes it again
    private static boolean insertTestRecord(Context context, Uri uri, String column) {
        // Success needs both a non-null insert URI and exactly one deleted row matching the fixed
        // number. Any exception from the provider, such as one for an unknown column, is logged
        // and gives false.
        ContentValues contentValues = new ContentValues();
        contentValues.put(column, "1");
        contentValues.put("number", "123456789");
        contentValues.put("date", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("duration", Integer.valueOf(0));
        contentValues.put("type", Integer.valueOf(1));
        contentValues.put("new", Integer.valueOf(0));
        ContentResolver contentResolver = context.getContentResolver();

        try {
            Uri insert = contentResolver.insert(uri, contentValues);
            if (insert != null) {
                Log.i("xyq", insert.toString());
                // The delete matches only on the fixed number, so the count is 1 only when this
                // probe's row is the sole row with that number.
                return contentResolver.delete(CallLog.Calls.CONTENT_URI, "number=?",
                        new String[]{"123456789"}) == 1;
            }
        } catch (Exception e) {
            Log.i("xyq", "", e);
        }
        return false;
    }

    public final boolean isColumnSupported(String column) {
        boolean supported;
        synchronized (this.cache) {
            if (this.cache.containsKey(column)) {
                supported = ((Boolean) this.cache.get(column)).booleanValue();
            } else {
                // The probe is a provider insert and delete run while the lock is held, and its
                // result is cached whether it is true or false.
                supported = insertTestRecord(this.context, this.callLogUri, column);
                this.cache.put(column, Boolean.valueOf(supported));
            }
        }
        return supported;
    }
}
