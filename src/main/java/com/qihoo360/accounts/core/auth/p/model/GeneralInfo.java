package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONObject;

public class GeneralInfo extends Jsonable {
    /**
     * if errno != 0, means request fails.
     */
    public int errno;
    public String errnoString;
    /**
     * if errno != 0, then there would be error message.
     */
    public String errmsg;

    @Override
    public void from(JSONObject json) {
        if (json != null) {
        	errno       = json.optInt("errno");
        	errnoString = json.optString("errno");
        	errmsg      = json.optString("errmsg"); 
        }
    }
}
