/*
 * Pairs two listener proxies built around the same dual-card listener, one created with 0 and one
 * with 1. It also keeps the manager and an index given by the caller.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_xt800.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt800.PhoneStateListenerProxy;

/**
 * 储存PhoneStateListenerProxy2张卡，
 *
 */
public final class ListenerProxyHolder {
    final DoubleTelephonyManager manager;

    public PhoneStateListenerProxy firstProxy;
    public PhoneStateListenerProxy secondProxy;
    /**
     * Stored exactly as passed, with no range check.
     */
    public int index;

    public ListenerProxyHolder(DoubleTelephonyManager manager, DualPhoneStateListener master, int index) {
        this.manager = manager;
        firstProxy = new PhoneStateListenerProxy(master, 0);
        secondProxy = new PhoneStateListenerProxy(master, 1);
        this.index = index;
    }
}
