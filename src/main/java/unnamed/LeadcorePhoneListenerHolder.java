/*
 * Holds one PhoneStateListenerProxy built from a dual-SIM listener with index 0 and the given
 * DoubleTelephonyManager, together with the caller's subscription value; no second proxy is
 * created.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_leadcore.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_leadcore.PhoneStateListenerProxy;

public final class LeadcorePhoneListenerHolder {

    public PhoneStateListenerProxy proxy;
    public int subscription;

    /**
     * The same manager instance that the proxy receives.
     */
    final DoubleTelephonyManager manager;

    public LeadcorePhoneListenerHolder(
            DoubleTelephonyManager dual,
            DualPhoneStateListener listener,
            int subscription) {
        this.manager = dual;
        this.proxy = new PhoneStateListenerProxy(
                listener,
                0,
                dual);

        this.subscription = subscription;

    }
}
