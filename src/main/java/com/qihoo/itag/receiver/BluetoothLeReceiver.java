/*
 * Passes adapter on/off changes to BluetoothLeService by starting it with the bluetooth-status
 * action.
 */
package com.qihoo.itag.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.itag.service.BluetoothLeService;

/**
 * 蓝牙开关变化：蓝牙打开或关闭后通知服务，由它给出蓝牙提醒并重启或停止保活。
 */
public class BluetoothLeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
		// Transitional states (turning on, turning off) are ignored, as is a missing extra, which
		// reads as ERROR.
		if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
			BluetoothLeService.startServiceWithAction(context, "com.qihoo.itag.ACTION_BLUETOOTH_STATUS_CHANGER");
		}
	}
}
