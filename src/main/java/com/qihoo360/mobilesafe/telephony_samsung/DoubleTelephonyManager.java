/*
 * Gives a two-slot device a first-slot card on the default services and a second-slot card. Each
 * call-state listener is paired with two plain base proxies tagged 0 and 1. The holder needs no
 * pair class because it is itself the proxy array.
 */
package com.qihoo360.mobilesafe.telephony_samsung;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.BasePhoneStateListenerProxy;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.PhoneCardBase;
import unnamed.SecondSlotPhoneCard;

/**
 * Samsung dual-SIM phones: PhoneCardBase on the "phone" services, SecondSlotPhoneCard on "phone2".
 * Each card's TelephonyManager reports its own calls, so plain proxies do.
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {

    public DoubleTelephonyManager(Context context) {
        super(context);
        cards.add(new PhoneCardBase(0, this));
        cards.add(new SecondSlotPhoneCard(this));
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        // Element order matches the card order, index 0 then index 1.
        return new PhoneStateListener[] {new BasePhoneStateListenerProxy(listener, 0),
                new BasePhoneStateListenerProxy(listener, 1)};
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        // The cast holds only for holders made by newHolder above, which are already
        // PhoneStateListener arrays.
        return (PhoneStateListener[]) holder;
    }
}
