/*
 * Shows one screen whose button hands control to CheckSupportClickListener; start opens it from
 * any activity.
 */
package com.qihoo.itag.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.qihoo.itag.R;
import com.qihoo.itag.ui.BaseActivity;

public class CheckSupportBleActivity extends BaseActivity {
	
	
	/**
	 * The Intent is built from the calling activity, so the new screen opens in the caller's task.
	 */
	public static void start(Activity context) {
		context.startActivity(new Intent(context, CheckSupportBleActivity.class));
	}
	
	Button checkSupportButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_ble_support_layout);
		checkSupportButton = (Button) findViewById(R.id.check_support_button);
		checkSupportButton.setOnClickListener(new CheckSupportClickListener(this));
	}

}
