package com.qihoo360.mobilesafe.telephony_xt800;

import com.motorola.telephony.SecondaryPhoneStateListener;
import com.qihoo360.mobilesafe.telephonyInterface.BasePhoneStateListenerProxy;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.SecondaryStateListener;

/**
 * Passes the call state of the card it listens on to the listener, with that card's index. The
 * second card's Motorola manager takes its own listener type: getSecondaryListener.
 */
public class PhoneStateListenerProxy extends BasePhoneStateListenerProxy {
    private SecondaryPhoneStateListener secondaryListener;

    public PhoneStateListenerProxy(DualPhoneStateListener listener, int cardIndex) {
        super(listener, cardIndex);
    }

    /** The same listener in the Motorola second-card form, one per proxy. */
    public SecondaryPhoneStateListener getSecondaryListener() {
        if (secondaryListener == null) {
            secondaryListener = new SecondaryStateListener(this);
        }
        return secondaryListener;
    }
}
