/*
 * Saves the check box state in preferences under a key built from
 * VersionUpdateActivity.versionCode.
 */
package com.qihoo.itag.ui.login;

import android.widget.CompoundButton;

import com.qihoo.itag.util.PrefsHelper;

final class VersionIgnoreListener implements CompoundButton.OnCheckedChangeListener {

    VersionIgnoreListener(final VersionUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        // For versionCode 25 the key is ignore_version_25, so each stored choice applies to one
        // version code only.
        final String key = "ignore_version_" + activity.versionCode;
        PrefsHelper.getInstance(activity).putBoolean(key, Boolean.valueOf(checked));
    }

    final VersionUpdateActivity activity;
}
