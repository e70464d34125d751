/*
 * A Volley error listener that writes a non-blank error message to the log under the tag
 * "LoginManager".
 */
package com.qihoo.itag.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qihoo.itag.util.StringChecker;

import common.log.Logger;

final class LoggingErrorListener implements Response.ErrorListener{
	@Override
	public final void onErrorResponse(VolleyError error) {
		// Null errors and blank messages are skipped, so nothing empty is logged.
		if(error!=null && StringChecker.isNotBlank(error.getMessage())){
			Logger.write("LoginManager", error.getMessage());
		}
	}
}
