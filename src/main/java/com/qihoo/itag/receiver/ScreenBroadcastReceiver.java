/*
 * Logs each screen broadcast's action under the GATT tag and does nothing else.
 */
package com.qihoo.itag.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.log.Logger;

/**
 * 亮屏、灭屏、解锁的广播（BluetoothLeService 注册）。只记录，保活由 LiveKeeperReceiver 负责。
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("GATT", "=============screen action:" + intent.getAction());
	}
}
