/*
 * Pairs a single state-listener proxy, built from the manager and the caller's listener, with a
 * sub id. Unlike ListenerSlot it keeps one proxy rather than one per slot.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_htc328.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_htc328.PhoneStateListenerProxy;

public final class ListenerSlotHtc {
    final DoubleTelephonyManager manager;
    public PhoneStateListenerProxy proxy;
    public int subId;

    public ListenerSlotHtc(DoubleTelephonyManager manager, DualPhoneStateListener listener, int sid) {
        this.manager = manager;
        this.proxy = new PhoneStateListenerProxy(manager, listener);
        this.subId = sid;
    }
}
