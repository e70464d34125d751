/*
 * Deferred follow-up to a full device reload: refreshes the page points, then the bottom bar with
 * animation.
 */
package com.qihoo.itag.ui.main;

final class ReceiverRefreshTask implements Runnable {
	final MainActivityReceiver receiver;

	ReceiverRefreshTask(final MainActivityReceiver receiver) {
		this.receiver = receiver;
	}
	@Override
	public final void run() {
		this.receiver.activity.updatePagePoints();
		this.receiver.activity.updateBottomBar(true);
	}
}
