package com.qihoo360.mobilesafe.telephony_coolpad7260;

import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.BasePhoneStateListenerProxy;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.DualPhoneCard2;

/**
 * Both cards register their proxy on the one TelephonyManager, so each proxy passes on only the
 * changes of its own card: a state its card is in, and the idle that ends its card's call.
 */
public class PhoneStateListenerProxy extends BasePhoneStateListenerProxy {
    final DualPhoneCard2 card;
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    public PhoneStateListenerProxy(DualPhoneStateListener listener, int cardIndex, DualPhoneCard2 card) {
        super(listener, cardIndex);
        this.card = card;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_IDLE ? lastState != state : card.getCallState() == state) {
            lastState = state;
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
