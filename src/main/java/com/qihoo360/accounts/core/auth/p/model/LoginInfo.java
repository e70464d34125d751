/*
 * Reads the GeneralInfo error fields, then consume and a user object. user is created whenever
 * json is non-null, even if the user key is missing.
 */
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONObject;

public class LoginInfo extends GeneralInfo {

    int consume;
    public BaseUseInfo user;


    @Override
    public void from(JSONObject json) {
        super.from(json);
        if (json != null) {
        	consume = json.optInt("consume");
        	user    = new BaseUseInfo();
        	user.from(json.optJSONObject("user"));
        }
    }
 
}
