/*
 * Builds two ReflectionPhoneCard objects for slots 0 and 1. For each listener it makes an
 * SpListenerPair, and proxies returns that pair's two proxies in slot order.
 */
package com.qihoo360.mobilesafe.telephony_sp;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.ReflectionPhoneCard;
import unnamed.SpListenerPair;

/**
 * Dual-SIM phones with per-slot "phone0"/"phone1" services: one ReflectionPhoneCard per slot.
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {

    public DoubleTelephonyManager(Context context) {
        super(context);
        // Insertion order sets the card index callers see: position 0 is slot 0 and position 1 is
        // slot 1.
        cards.add(new ReflectionPhoneCard(0, this));
        cards.add(new ReflectionPhoneCard(1, this));
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new SpListenerPair(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        SpListenerPair pair = (SpListenerPair) holder;
        return new PhoneStateListener[] {pair.firstProxy, pair.secondProxy};
    }
}
