/*
 * Holds a phone number and its zone read from JSON. Absent keys give empty strings, and a null
 * object leaves both fields unchanged.
 */
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONObject;

public class SecMobile extends Jsonable {
    public String zone;
    public String number;

    @Override
    public void from(JSONObject json) {
        if (json != null) {
        	zone = json.optString("zone");
        	number = json.optString("number");
        }
    }
}
