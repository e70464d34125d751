/*
 * Picks the first screen after loading when message 1 arrives and ignores other message codes. It
 * routes to the unsupported-device screen, the guide, login or main, and the loading activity is
 * finished on each of these paths.
 */
package com.qihoo.itag.ui.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.itag.UserSession;
import com.qihoo.itag.login.LoginHelper;
import com.qihoo.itag.ui.main.MainActivity;

final class LoadingHandler extends Handler {final LoadingActivity activity;

	LoadingHandler(LoadingActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				boolean ble = false;
				// Bluetooth LE needs both the system feature and API level 18 or higher; failing
				// either sends the user to the unsupported-device screen.
				if (this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && Build.VERSION.SDK_INT >= 18) {
					ble = true;
				}
				if (!ble) {
					CheckSupportBleActivity.start(this.activity);
					this.activity.finish();
				} else {
					boolean firstBoot = this.activity.startupHelper.getBoolean("first_boot", true);
					String uid = UserSession.getUid();
					String token = UserSession.getOrLoadToken();
					if (firstBoot) {
						LoadingActivity.createShortcut(this.activity);
						// Clearing the flag here means the shortcut and guide run on the first
						// launch only.
						this.activity.startupHelper.putBoolean("first_boot", false);
						// 用户首次启动
						this.activity.startActivity(new Intent(this.activity.context, GuideActivity.class));
					} else if ((TextUtils.isEmpty(uid) || TextUtils.isEmpty(token))) {
						// A missing uid or a missing token is enough to send the user back to
						// login.
						LoginActivity.start(this.activity.context);
					} else {
						LoginHelper.checkVersion(false);
						MainActivity.start(this.activity.context);
					}
					this.activity.finish();
				}
			}
		}
	}
}
