/*
 * Runnable that BaseActivity posts on resume; running it cancels LossAlertManager's notifications.
 */
package com.qihoo.itag.ui;

import com.qihoo.itag.ui.loss.LossAlertManager;

final class LossCheckTask implements Runnable {
	final BaseActivity activity;

	LossCheckTask(BaseActivity a) {
		activity = a;
	}

	@Override
	public final void run()
	{
		LossAlertManager.getInstance().cancelNotifications();
	}
}
