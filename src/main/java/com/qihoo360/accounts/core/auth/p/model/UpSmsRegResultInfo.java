/*
 * Reads the error fields and consum, then nests an UpSmsRegResult parsed from the data key; that
 * object is built even when data is absent.
 */
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONObject;

public class UpSmsRegResultInfo extends GeneralInfo {
	
	public int		  consum;
	public UpSmsRegResult data;
	
	@Override
	public void from(JSONObject json) {
		super.from(json);
        if (json != null) {
			consum = json.optInt("consum");
			
			data = new UpSmsRegResult();
			data.from(json.optJSONObject("data"));
		}
	}

}
