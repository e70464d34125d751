/*
 * Parses like the login result, but the user object comes from the data key: GeneralInfo fields
 * first, then consume, then a fresh BaseUseInfo filled from data.
 */
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONObject;

public class RegisterInfo extends GeneralInfo{

    int consume;
    public BaseUseInfo data;
    
    @Override
    public void from(JSONObject json) {
        super.from(json);
        if (json != null) {
        	consume = json.optInt("consume");
        	data    = new BaseUseInfo();
        	data.from(json.optJSONObject("data"));
        }
    }
}
