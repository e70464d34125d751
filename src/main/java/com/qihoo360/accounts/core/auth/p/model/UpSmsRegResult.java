/*
 * Reads the GeneralInfo error fields, then eight string fields from the same object, including qid
 * and the q and t values. Each absent key becomes an empty string, and isregsucc is kept as text,
 * not as a boolean.
 */
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONObject;

public class UpSmsRegResult extends GeneralInfo {

	public String isregsucc;
	public String randcode;
	public String bizparams;
	public String mobile;
	public String qid;
	public String randpwd;
	public String q;
	public String t;
	
	@Override
	public void from(JSONObject json) {
		super.from(json);
        if (json != null) {
		    isregsucc = json.optString("isregsucc");
		    randcode  = json.optString("randcode");
		    bizparams = json.optString("bizparams");
		    mobile    = json.optString("mobile");
		    qid       = json.optString("qid");
		    randpwd   = json.optString("randpwd");
		    q         = json.optString("q");
		    t         = json.optString("t");
		}
	}
}
