/*
 * Bundles one dual-card state listener with two proxies for it, tagged 0 and 1, along with the
 * owning manager and a slot number, so both proxies can be registered and found together.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_xt928.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt928.PhoneStateListenerProxy;

final public class DualListenerPair {
    public PhoneStateListenerProxy primaryProxy;

    public PhoneStateListenerProxy secondaryProxy;

    public int slot;

    final DoubleTelephonyManager manager;

    public DualListenerPair(DoubleTelephonyManager manager,
            DualPhoneStateListener listener, int slot) {
        this.manager = manager;
        primaryProxy = new PhoneStateListenerProxy(listener, 0);
        secondaryProxy = new PhoneStateListenerProxy(listener, 1);
        this.slot = slot;
    }
}
