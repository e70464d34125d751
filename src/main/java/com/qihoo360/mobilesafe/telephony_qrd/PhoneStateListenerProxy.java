package com.qihoo360.mobilesafe.telephony_qrd;

import com.qihoo360.mobilesafe.telephonyInterface.BasePhoneStateListenerProxy;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

/**
 * Passes the call state of its card's subscription to the listener, with the card's index. The
 * cards register it on the multi-SIM service, so it carries the subscription itself.
 */
public class PhoneStateListenerProxy extends BasePhoneStateListenerProxy {
    final DoubleTelephonyManager manager;

    public PhoneStateListenerProxy(DoubleTelephonyManager manager, DualPhoneStateListener listener, int cardIndex) {
        this(manager, listener, cardIndex, cardIndex);
    }

    /**
     * @param subscription the subscription the framework delivers to this proxy, where it differs
     *            from the card index
     */
    public PhoneStateListenerProxy(DoubleTelephonyManager manager, DualPhoneStateListener listener, int cardIndex,
            int subscription) {
        super(listener, cardIndex);
        this.manager = manager;
        setSubscription(subscription);
    }
}
