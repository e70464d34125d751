/*
 * Dialog-style screen shown when system Bluetooth is off, offering to turn it on or dismiss the
 * prompt. start launches it from any context with FLAG_ACTIVITY_NEW_TASK, which BluetoothNotifier
 * relies on since it passes the application context. While alive, it listens for the app's
 * Bluetooth-status-changed broadcast and closes itself once Bluetooth is enabled; the receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.qihoo.itag.ui.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.ui.BaseActivity;

public class BluetoothDisableActivity extends BaseActivity {

	private Button singleButton;

	private Button cancelButton;
	
	private Button okButton;

	private View bottomLayout;
	
	private TextView messageView;
	
    private TextView titleView;
 
	public static void start(Context context) {
		Intent intent = new Intent(context, BluetoothDisableActivity.class);
		// Starting an activity from a non-activity context requires a new-task flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_alter_dialog_layout);
		singleButton = (Button) findViewById(R.id.button_single);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		okButton = (Button) findViewById(R.id.button_ok);
		bottomLayout = findViewById(R.id.button_bottom_layout);
		bottomLayout.setVisibility(View.VISIBLE);
		messageView = (TextView) findViewById(R.id.message);
		titleView = (TextView) findViewById(R.id.title);
		
		okButton.setText("开启蓝牙");
		cancelButton.setText("取消");
		messageView.setText("手机系统蓝牙未开启，无法正常使用防丢卫士的功能");
		titleView.setText("提示");
		
		//未开启蓝牙，点击开启按钮请求开启蓝牙
		okButton.setOnClickListener(new BluetoothEnableClickListener(this));
		//取消居关闭当前提示页面
		cancelButton.setOnClickListener(new BluetoothCancelClickListener(this));
		// 注册开启蓝牙状态改变广播
		IntentFilter filter = new IntentFilter();
		// Same custom action BluetoothNotifier broadcasts when it finds Bluetooth enabled.
		filter.addAction("com.qihoo.itag.ACTION_FROM_BLUETOOTH_STATUS_CHANGED");
		registerReceiver(statusReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	    unregisterReceiver(statusReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void finish() {
		super.finish();
	}

	private final BroadcastReceiver statusReceiver = new BluetoothStatusReceiver(this);
}
