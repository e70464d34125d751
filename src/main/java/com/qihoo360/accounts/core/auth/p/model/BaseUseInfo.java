/*
 * Holds a user's account data read from a JSON object. Strings come from optString, so missing
 * keys give empty strings. head_flag comes from optInt, so a missing one gives 0.
 */
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONObject;

public class BaseUseInfo extends Jsonable {
    public String qid;
    public String username;
    public String loginemail;
    public String nickname;
    public String q;
    public String t;
    public String headPic;
    public int headFlag;
    public SecMobile secmobile;
    public String secemail;

    @Override
    public void from(JSONObject json) {
        if (json != null) {
        	qid       = json.optString("qid");
        	username  = json.optString("username");
        	loginemail = json.optString("loginemail");
        	nickname = json.optString("nickname");
        	q         = json.optString("q");
        	t         = json.optString("t");
        	headPic   = json.optString("head_pic");
        	headFlag  = json.optInt ("head_flag");
        	// secmobile is created whenever json is non-null. If the key is absent, SecMobile.from
        	// gets null and the new object's fields stay null.
        	secmobile = new SecMobile();
        	secmobile.from(json.optJSONObject("secmobile"));
        	secemail  = json.optString("secemail");
        }
    }
}
