/*
 * Adds consum and a boolean data flag to the errno and errmsg that GeneralInfo.from reads first;
 * missing keys give 0 and false.
 */
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONObject;

public class DownSmsResultInfo extends GeneralInfo {
    public int consum;
    public boolean data;

    @Override
    public void from(JSONObject json) {
        super.from(json);
        if (json != null) {
        	consum = json.optInt("consum");
        	data   = json.optBoolean("data");
        }
    }

}
