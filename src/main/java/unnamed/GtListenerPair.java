/*
 * Bundles one dual-SIM listener with two proxies, for slot 0 and slot 1, both built against the
 * same manager so that a caller can register one proxy per card. The slot value is stored as given
 * and is not passed to either proxy.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_samsung_gt.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_samsung_gt.PhoneStateListenerProxy;

public final class GtListenerPair {
    public PhoneStateListenerProxy firstProxy;
    public PhoneStateListenerProxy secondProxy;
    public int slot;
    final DoubleTelephonyManager manager;

    public GtListenerPair(DoubleTelephonyManager doubleTelephonyManager, DualPhoneStateListener dualPhoneStateListener, int slot) {
        this.manager = doubleTelephonyManager;
        this.firstProxy = new PhoneStateListenerProxy(doubleTelephonyManager, dualPhoneStateListener, 0);
        this.secondProxy = new PhoneStateListenerProxy(doubleTelephonyManager, dualPhoneStateListener, 1);
        this.slot = slot;
    }
}
