/*
 * Runnable that re-enables the resend-SMS-code view of the activity reached through the given
 * countdown runnable.
 */
package com.qihoo.itag.ui.login;

final class ButtonEnableTask implements Runnable {

	final FindPasswordCountdownRunnable owner;

	ButtonEnableTask(FindPasswordCountdownRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.resendSmsCodeView.setEnabled(true);
	}
}
