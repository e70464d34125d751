/*
 * Holds two PhoneStateListenerProxy objects that wrap the same dual-SIM listener and manager, one
 * bound to slot 0 and one to slot 1. The field named slot receives the events argument, not a slot
 * index.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.PhoneStateListenerProxy;

/**
 * 双卡管理器用来监听双卡的包装类
 *
 */
public final class ListenerProxyPair {
	public PhoneStateListenerProxy slot0Proxy;
	public PhoneStateListenerProxy slot1Proxy;
	public int slot;
	final DoubleTelephonyManager manager;
	
	public ListenerProxyPair(DoubleTelephonyManager manager, DualPhoneStateListener listener, int events) {
		this.manager = manager;
		slot0Proxy = new PhoneStateListenerProxy(manager, listener, 0);
		slot1Proxy = new PhoneStateListenerProxy(manager, listener, 1);
		this.slot = events;
	}
}
