/*
 * Runs on the main handler after a scan has gone 6 seconds unstopped, and sends message 3, which
 * ends the reconnection pass.
 */
package com.qihoo.itag.device;

import android.os.Message;
import common.log.Logger;

final class ScanTimeoutTask implements Runnable {

	final ConnectHandlerThread connectThread;

	ScanTimeoutTask(ConnectHandlerThread connectHandlerthread) {
		super();
		this.connectThread = connectHandlerthread;
	}

	@Override
	public void run() {
		Logger.log(connectThread.logTag, "=============扫描周围设备超时===============");
		// 3: 停止扫描
		Message message = connectThread.createMessage(3);
		message.sendToTarget();
	}

}
