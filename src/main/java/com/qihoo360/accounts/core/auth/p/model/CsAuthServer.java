/*
 * Represents one server entry that is read from and written back to JSON under the keys id, sig,
 * pkg and ver. from fills the fields, toJsonObject writes them out, and toJson turns a list of
 * entries into a JSON array string.
 */
package com.qihoo360.accounts.core.auth.p.model;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CsAuthServer extends Jsonable {
    private static final String TAG = "ACCOUNT.CsAuthServer";
    public int    id;
    public String sig;
    public String pkg;
    public String ver;
    
	public CsAuthServer() { }
    
	public CsAuthServer(String sig, String pkg, String ver) {
		this.sig = sig;
		this.pkg = pkg;
		this.ver = ver;
	}
	
	@Override
	public final void from(JSONObject json) {
		if (json != null) {
			id  = json.optInt("id");
			sig = json.optString("sig");
			pkg = json.optString("pkg");
			ver = json.optString("ver");
		}
	}
	
	public final JSONObject toJsonObject() {
	    JSONObject json = new JSONObject();
	    try {
    	    json.put("id", id);
    	    // org.json drops a key whose value is null, so a null sig, pkg or ver is left out of
    	    // the object.
    	    json.put("sig", sig);
    	    json.put("pkg", pkg);
    	    json.put("ver", ver);
	    } catch (JSONException e) {}
	    return json;
	}
	
	public static final String toJson(List csAuthServerList) {
	    JSONArray arr = new JSONArray();
		for (Iterator iterator = csAuthServerList.iterator(); iterator.hasNext();) {
        	// Every element must be a CsAuthServer or the cast throws; a null list throws when
        	// iterator() is called.
        	CsAuthServer csAuthServer = (CsAuthServer) iterator.next();
			JSONObject jo = csAuthServer.toJsonObject();
			arr.put(jo);
        }
		return arr.toString();
	}
}
