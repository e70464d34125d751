/*
 * Holds an app authentication result read from JSON. from fills sig, pkg, ver and permit1; missing
 * keys become empty strings, and a null object leaves every field unchanged.
 */
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONObject;

/**
 * App auth result
 *
 */
public class AppAuthResult extends Jsonable {
    public String sig;
    public String pkg;
    public String ver;
    public String permit1;

    @Override
    public void from(JSONObject json) {
        if (json != null) {
        	sig = json.optString("sig");
        	pkg = json.optString("pkg");
        	ver = json.optString("ver");
        	permit1 = json.optString("permit1");
        }
    }
}
