/*
 * Wraps one dual-SIM listener in two PhoneStateListenerProxy objects built with indexes 0 and 1
 * and keeps the caller's subscription value. The DoubleTelephonyManager is stored here but not
 * passed to either proxy.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_mtk.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_mtk.PhoneStateListenerProxy;

public final class MtkPhoneListenerPair {
    public PhoneStateListenerProxy slot0Proxy;
    public PhoneStateListenerProxy slot1Proxy;
    public int subscription;

    /**
     * Kept only on this object; the proxies are created without it.
     */
    final DoubleTelephonyManager manager;


    public MtkPhoneListenerPair(
            DoubleTelephonyManager dual,
            DualPhoneStateListener listener,
            int subscription) {
        this.manager = dual;

        this.slot0Proxy = new PhoneStateListenerProxy(
                listener,
                0);

        this.slot1Proxy = new PhoneStateListenerProxy(
                listener,
                1);

        this.subscription = subscription;
    }
}
