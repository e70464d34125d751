/*
 * Holds one listener wrapped twice, for slots 0 and 1, together with the manager and a slot value
 * that is stored as given without being passed to the proxies.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_sp.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_sp.PhoneStateListenerProxy;

public final class SpListenerPair {
    public PhoneStateListenerProxy firstProxy;
    final DoubleTelephonyManager manager;
    public PhoneStateListenerProxy secondProxy;
    public int slot;

    public SpListenerPair(DoubleTelephonyManager doubleTelephonyManager, DualPhoneStateListener dualPhoneStateListener, int slot) {
        this.manager = doubleTelephonyManager;
        this.firstProxy = new PhoneStateListenerProxy(dualPhoneStateListener, 0);
        this.secondProxy = new PhoneStateListenerProxy(dualPhoneStateListener, 1);
        this.slot = slot;
    }
}
