/*
 * Closes the unsupported-BLE notice page by finishing its activity on any click.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

/**
 * 不支持BLE提示页的按钮：关闭提示页。
 */
final class CheckSupportClickListener implements View.OnClickListener {final CheckSupportBleActivity activity;
	CheckSupportClickListener(CheckSupportBleActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.finish();
	}
}
