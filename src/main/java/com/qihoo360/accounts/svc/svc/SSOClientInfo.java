/*
 * Flat record that stores one package's permission entry as a JSON object with keys pkg, id, flag,
 * values and body.
 */
package com.qihoo360.accounts.svc.svc;

import org.json.JSONException;
import org.json.JSONObject;

final class SSOClientInfo {
    public String pkg;
    public int mId;
    public int mFlag;
    public int mValues;
    public String mBody;

    /**
     * Put failures are ignored, so the returned object may lack keys; fromJsonObject accepts that.
     */
    public final JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", pkg);
            json.put("id", mId);
            json.put("flag", mFlag);
            json.put("values", mValues);
            json.put("body", mBody);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Each key is optional: a missing key leaves its field at the Java default (null or 0), while
     * a present key of the wrong type throws JSONException.
     */
    public static SSOClientInfo fromJsonObject(JSONObject json) throws JSONException {
        SSOClientInfo info = new SSOClientInfo();

        if (json.has("id")) {
            info.mId =  json.getInt("id");
        }

        if (json.has("pkg")) {
            info.pkg =  json.getString("pkg");
        }

        if (json.has("flag")) {
            info.mFlag = json.getInt("flag");
        }

        if (json.has("values")) {
            info.mValues = json.getInt("values");
        }

        if (json.has("body")) {
            info.mBody = json.getString("body");
        }

        return info;
    }
}
