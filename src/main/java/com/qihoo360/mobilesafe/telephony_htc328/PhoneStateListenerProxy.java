package com.qihoo360.mobilesafe.telephony_htc328;

import com.qihoo360.mobilesafe.telephonyInterface.BasePhoneStateListenerProxy;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

/**
 * Both cards report on the one TelephonyManager, so this single proxy asks the cards which one is
 * in the reported state and passes that card's index on.
 */
public class PhoneStateListenerProxy extends BasePhoneStateListenerProxy {
    final DoubleTelephonyManager manager;

    public PhoneStateListenerProxy(DoubleTelephonyManager manager, DualPhoneStateListener listener) {
        super(listener, 0);
        this.manager = manager;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        findCard(manager.getPhoneCardsList(), state);
        super.onCallStateChanged(state, incomingNumber);
    }
}
