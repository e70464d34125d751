/*
 * Reads id, flags and values as ints (0 when absent) and body as a string (empty when absent); a
 * null object changes nothing.
 */
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONObject;

public final class CsAuthResult extends Jsonable {
	public int    id;
	public int    flags;
	public int    values;
	public String body;

	@Override
	public final void from(JSONObject json) {
		if (json != null) {
			id     = json.optInt("id");
			flags  = json.optInt("flags");
			values = json.optInt("values");
			body   = json.optString("body");
		}
	}
}
