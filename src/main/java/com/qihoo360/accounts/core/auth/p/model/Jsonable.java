/*
 * Base for the JSON-backed models. Subclasses implement from(JSONObject), and from(String) parses
 * the text first; when parsing fails it returns false without calling from(JSONObject).
 */
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Jsonable {
    private static final String TAG = "ACCOUNT.Jsonable";

    public abstract void from(JSONObject json);
    
    public final boolean from(String js) {
        JSONObject json = null;
        try {
            json = new JSONObject(js);
        } catch (JSONException e) {
        }
        if (json == null) {
            return false;
        } else {
            from(json);
            return true;
        }
	}
}
