package com.qihoo360.mobilesafe.telephony_huaweis8520;

import com.qihoo360.mobilesafe.telephonyInterface.BasePhoneStateListenerProxy;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

/**
 * Passes the call state of its card's subscription to the listener, with the card's index. The
 * cards register it on the shared TelephonyManager, so it carries the subscription itself.
 */
public class PhoneStateListenerProxy extends BasePhoneStateListenerProxy {
    final DoubleTelephonyManager manager;

    public PhoneStateListenerProxy(DoubleTelephonyManager manager, DualPhoneStateListener listener, int cardIndex) {
        super(listener, cardIndex);
        this.manager = manager;
        setSubscription(cardIndex);
    }
}
