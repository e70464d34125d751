/*
 * Runnable posted to the main looper that calls SimTelephonyCard.listen again; the field named
 * slot carries the events value it was given.
 */
package unnamed;

import android.telephony.PhoneStateListener;

/**
 * 卡槽启动监听的延迟任务
 *
 */
final class DelayedListenTask implements Runnable {
	private final PhoneStateListener listener;
	private final int slot;
	final SimTelephonyCard owner;
	DelayedListenTask(SimTelephonyCard owner, PhoneStateListener listener, int slot) {
		this.owner = owner;
		this.listener = listener;
		this.slot = slot;
	}
	@Override
	public final void run() {
		owner.listen(listener, slot);
	}
}
