package com.qihoo360.mobilesafe.telephony_xt928;

import com.qihoo360.mobilesafe.telephonyInterface.BasePhoneStateListenerProxy;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

/**
 * Passes the call state of the card it listens on to the listener, with that card's index.
 */
public class PhoneStateListenerProxy extends BasePhoneStateListenerProxy {

    public PhoneStateListenerProxy(DualPhoneStateListener listener, int cardIndex) {
        super(listener, cardIndex);
    }
}
