/*
 * Runs after the two-second vibration: cancels the vibrator and clears AlarmPlayer's flag so a
 * later silent alarm can vibrate again.
 */
package com.qihoo.itag.ui.loss;

import android.os.Vibrator;

final class VibrationStopTask implements Runnable {
	final AlarmPlayer owner;
	final Vibrator vibrator;

	VibrationStopTask(AlarmPlayer owner, Vibrator vibrator) {
		this.owner = owner;
		this.vibrator = vibrator;
	}

	@Override
	public final void run() {
		vibrator.cancel();
		owner.isVibrating = false;
	}
}
