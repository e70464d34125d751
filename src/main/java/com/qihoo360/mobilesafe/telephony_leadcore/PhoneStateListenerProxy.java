package com.qihoo360.mobilesafe.telephony_leadcore;

import com.qihoo360.mobilesafe.telephonyInterface.BasePhoneStateListenerProxy;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

/**
 * Both cards report on the one TelephonyManager, so this single proxy asks the manager's cards
 * which one is in the reported state and passes that card's index on (cardIndex until a call).
 */
public class PhoneStateListenerProxy extends BasePhoneStateListenerProxy {
    final DoubleTelephonyManager manager;

    public PhoneStateListenerProxy(DualPhoneStateListener listener, int cardIndex, DoubleTelephonyManager manager) {
        super(listener, cardIndex);
        this.manager = manager;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        findCard(manager.getPhoneCardsList(), state);
        super.onCallStateChanged(state, incomingNumber);
    }
}
