/*
 * Volley listener for the version check reply. It stores the advertised version in VersionPrefs,
 * then compares the stored version code with the installed one. With showResult true, a newer
 * version is always shown and an up-to-date result is shown as a toast. With showResult false,
 * only a newer version that AppUtils does not report as ignored is shown.
 */
package com.qihoo.itag.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.util.VersionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类 VersionCheckListener
 * 版本升级检测
 */
final class VersionCheckListener implements com.android.volley.Response.Listener {

	private boolean showResult = false;

	@Override
	public final void onResponse(Object response) {
		String res = (String) response;

		int currentVersion = AppUtils.getVersionCode(MainApplication.getInstance());
		try {
			JSONObject resJson = new JSONObject(res);
			// A code of 1 stores nothing, so the comparison below uses whatever an earlier reply
			// saved.
			if (resJson.getInt("code") == 1) {
			} else {
				final String values = resJson.getString("values");
				if (!TextUtils.isEmpty(values)) {
					JSONObject json = new JSONObject(values);
					// The version object arrives as a JSON string inside values, so it is parsed
					// twice. A missing field throws partway through and leaves the fields before
					// it already saved.
					json = new JSONObject(json.getString("version"));
					VersionPrefs.getInstance().setId(json.getInt("id"));
					VersionPrefs.getInstance().setVersionCode(json.getInt("version"));
					VersionPrefs.getInstance().setTip(json.getString("tip"));
					VersionPrefs.getInstance().setDownloadUrl(json.getString("downloadUrl"));
					VersionPrefs.getInstance().setFlag(json.getInt("flag"));
					VersionPrefs.getInstance().setStatus(json.getInt("status"));
					VersionPrefs.getInstance().setMd5(json.getString("md5"));

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		int lastVersion = 0;
		try {
			lastVersion = VersionPrefs.getInstance().getVersionCode();
		} catch (Exception e) {
		}
		// For example, installed 20 and stored 21 offers the update, while a stored 20, or a
		// failed read that leaves 0, counts as current.
		if (lastVersion > currentVersion) {
			if (showResult) {
				LoginHelper.showVersionUpdate(false);
			} else {
				if (!AppUtils.isVersionIgnored(lastVersion)) {
					LoginHelper.showVersionUpdate(true);
				}
			}
		} else {
			if (showResult) {
				ToastUtils.showToast(R.string.setting_version_new, Toast.LENGTH_LONG);
			}
		}
	}

	public VersionCheckListener(boolean showResult) {
		this.showResult = showResult;
	}
}
