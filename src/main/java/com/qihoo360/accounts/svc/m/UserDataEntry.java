/*
 * Holds a key/value string pair stamped with a millisecond time, and converts to and from a JSON
 * object with "key", "value" and "timestamp" fields. Equality and hashing depend only on the key,
 * and ordering depends on the timestamp.
 */
package com.qihoo360.accounts.svc.m;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserDataEntry implements Comparable<UserDataEntry> {

    public String mKey;

    public String mValue;

    public long mTimestamp;

    public UserDataEntry(String pKey, String pValue) {
        mKey = pKey;
        mValue = pValue;
        // The creation time in milliseconds; updateTimestamp refreshes it later.
        mTimestamp = System.currentTimeMillis();
    }

    public UserDataEntry(JSONObject object) {
        if (object != null) {
            mKey = object.optString("key");
            mValue = object.optString("value");
            // Missing fields fall back to the opt defaults: an empty string for the key and value,
            // and 0 for the timestamp.
            mTimestamp = object.optLong("timestamp");
        } else {
            throw new RuntimeException("Invalid Parameter - JSONObject is null!");
        }
    }

    public final JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("key", mKey);
        object.put("value", mValue);
        object.put("timestamp", mTimestamp);
        return object;
    }

    public final void updateTimestamp() {
        mTimestamp = System.currentTimeMillis();
    }

    /*
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public final int compareTo(UserDataEntry another) {
        // Entries with the same key compare as 0 whatever their timestamps. Otherwise they are
        // ordered by ascending timestamp: timestamps 100 and 200 give -1. Different keys with
        // equal timestamps also give 0, and a null argument gives 1.
        if (another != null) {
            if (mKey.equals(another.mKey)) {
                return 0;
            } else if (mTimestamp > another.mTimestamp) {
                return 1;
            } else {
                return mTimestamp == another.mTimestamp ? 0 : -1;
            }
        }
        return 1;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != null) {
            if (o instanceof UserDataEntry) {
                return mKey.equals(((UserDataEntry) o).mKey);
            } else if (o instanceof String) {
                return mKey.equals((String) o);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes only the key, matching equals between entries.
        return mKey.hashCode();
    }

    @Override
    public final String toString() {
        return mKey + "/" + mValue;
    }

}
