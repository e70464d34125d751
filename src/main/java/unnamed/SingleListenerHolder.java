/*
 * Pairs a single proxy, tagged 0, for one state listener with its owning manager and a slot
 * number. It is the one-proxy counterpart of DualListenerPair.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonydefault.PhoneStateListenerProxy;

final public class SingleListenerHolder {
    public PhoneStateListenerProxy proxy;

    public int slot;

    final DoubleTelephonyManager manager;

    public SingleListenerHolder(DoubleTelephonyManager manager, DualPhoneStateListener listener, int slot) {
        this.manager = manager;
        proxy = new PhoneStateListenerProxy(listener, 0);
        this.slot = slot;
    }
}
