/*
 * Holds one caller listener's two proxies, one per SIM slot. Each proxy is tied to the card at the
 * matching index of the manager's static phoneCards list, and the holder also keeps a sub id.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_coolpad7260.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_coolpad7260.PhoneStateListenerProxy;

public final class ListenerSlot {
    final DoubleTelephonyManager manager;
    public PhoneStateListenerProxy proxyPrimary;
    public PhoneStateListenerProxy proxySecondary;
    public int subId;

    public ListenerSlot(DoubleTelephonyManager manager, DualPhoneStateListener listener, int sid) {
        this.manager = manager;
        // Requires the static phoneCards list to already hold DualPhoneCard2 objects at indexes 0
        // and 1; otherwise get or the cast throws.
        this.proxyPrimary = new PhoneStateListenerProxy(listener, 0,
                (DualPhoneCard2) DoubleTelephonyManager.phoneCards.get(0));
        this.proxySecondary = new PhoneStateListenerProxy(listener, 1,
                (DualPhoneCard2) DoubleTelephonyManager.phoneCards.get(1));
        this.subId = sid;
    }
}
