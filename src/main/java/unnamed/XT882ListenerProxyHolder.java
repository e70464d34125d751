/*
 * Bundles two listener proxies that wrap the same dual-card listener, one created with 0 and one
 * with 1, along with the manager and an index the caller supplies. The proxy and index fields are
 * public and not final, so code holding the instance can replace them.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_xt882.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt882.PhoneStateListenerProxy;

public final class XT882ListenerProxyHolder {
    final DoubleTelephonyManager manager;
    public PhoneStateListenerProxy firstProxy;
    public int index;
    public PhoneStateListenerProxy secondProxy;

    public XT882ListenerProxyHolder(DoubleTelephonyManager manager, DualPhoneStateListener master, int index) {
        this.manager = manager;
        firstProxy = new PhoneStateListenerProxy(master, 0);
        secondProxy = new PhoneStateListenerProxy(master, 1);
        this.index = index;
    }
}
