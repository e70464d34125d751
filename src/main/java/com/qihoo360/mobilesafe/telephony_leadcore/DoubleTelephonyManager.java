/*
 * Creates the two slot cards and hands the base listen the single proxy of a
 * LeadcorePhoneListenerHolder.
 */
package com.qihoo360.mobilesafe.telephony_leadcore;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.DualCardTelephony;
import unnamed.LeadcorePhoneListenerHolder;

/**
 * Leadcore dual-SIM phones: one DualCardTelephony per slot, both on the shared TelephonyManager.
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {

    public DoubleTelephonyManager(Context context) {
        super(context);
        cards.add(new DualCardTelephony(0, this));
        // Cards are added in slot order; the base listen walks this list by index.
        cards.add(new DualCardTelephony(1, this));
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new LeadcorePhoneListenerHolder(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        // With one proxy, the base listen loop stops after index 0, so only the slot-0 card is
        // called with listen, both to start and to stop.
        return new PhoneStateListener[] {((LeadcorePhoneListenerHolder) holder).proxy};
    }
}
