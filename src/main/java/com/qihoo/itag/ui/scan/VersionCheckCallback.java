/*
 * Handles the version-check response: dismisses the loading dialog, reads
 * values.version.downloadUrl from the JSON string, and opens that URL with ACTION_VIEW.
 */
package com.qihoo.itag.ui.scan;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionCheckCallback implements com.android.volley.Response.Listener {
    final CheckVersionTask host;
    
    VersionCheckCallback(CheckVersionTask this0) {
	host = this0;
    }
    
    @Override
    public final void onResponse(Object o) {
	host.listener.activity.loadingDialog.dismiss();
	// This stays empty when any JSON step fails, so a malformed response opens no link.
	String downloadUrl = "";
	try {
	    JSONObject jobj = new JSONObject((String) o);
	    int code = jobj.getInt("code");
	    // A code of 1 returns here, as does an empty values field; the dialog is already dismissed
	    // and no link is opened.
	    if (code == 1) {
		return;
	    }
	    String values = jobj.getString("values");
	    if (TextUtils.isEmpty(values)) {
		return;
	    }
	    // values and its version field each hold JSON as a string, so each is parsed into its own
	    // JSONObject before downloadUrl is read.
	    JSONObject upgradeJSONObject = new JSONObject(values);
	    JSONObject jobj2 = new JSONObject(upgradeJSONObject.getString("version"));
	    downloadUrl = jobj2.getString("downloadUrl");
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	if (!TextUtils.isEmpty(downloadUrl)) {
	    Intent intent = new Intent(
		Intent.ACTION_VIEW, Uri.parse(downloadUrl));
	    host.listener.activity.startActivity(intent);
	}
    }
}
