/*
 * Represents a one-card phone through the same dual-card interface. The cards list holds a single
 * SingleCardTelephony, and each listener gets a SingleListenerHolder whose one proxy is the whole
 * array that proxies returns.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.SingleCardTelephony;
import unnamed.SingleListenerHolder;

/**
 * Single-card phones: one SingleCardTelephony on the default TelephonyManager and SmsManager.
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {

    public DoubleTelephonyManager(Context context) {
        super(context);
        cards.add(new SingleCardTelephony(this));
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new SingleListenerHolder(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        // The returned array has length 1, matching the one entry in cards.
        return new PhoneStateListener[] {((SingleListenerHolder) holder).proxy};
    }
}
