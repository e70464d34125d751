/*
 * Activity that only defers its creation to BaseActivity, which reloads the device list on every
 * create.
 */
package com.qihoo.itag.shortcut;

import android.os.Bundle;

import com.qihoo.itag.ui.BaseActivity;

public class ShortcutActivity extends BaseActivity {
	private String shortcutTag = "short";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
