/*
 * Wraps one dual-SIM listener in two PhoneStateListenerProxy objects, built with indexes 0 and 1,
 * so each card's events reach the same listener. Both proxies receive the same
 * DoubleTelephonyManager, and the caller's subscription value is kept alongside them.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_huaweis8520.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_huaweis8520.PhoneStateListenerProxy;

public final class DualPhoneListenerPair {
   public PhoneStateListenerProxy slot0Proxy;
   public PhoneStateListenerProxy slot1Proxy;
   public int subscription;

   /**
    * Assigned first in the constructor because both proxies are built from it.
    */
   final DoubleTelephonyManager manager;


   public DualPhoneListenerPair(
           DoubleTelephonyManager dual,
           DualPhoneStateListener listener,
           int subscription) {
       this.manager = dual;

       this.slot0Proxy = new PhoneStateListenerProxy(
        manager,
        listener,
        0);

       this.slot1Proxy = new PhoneStateListenerProxy(
        manager,
        listener,
        1);

       this.subscription = subscription;
   }
}
