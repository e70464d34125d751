/*
 * Builds both per-subscription cards in the constructor, so the cards list holds two entries as
 * soon as construction ends. For each listener it makes a ListenerProxyPair, and proxies unpacks
 * that pair into one proxy per slot.
 */
package com.qihoo360.mobilesafe.telephony_qrd_msm7x27a;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.SubscriptionTelephony;
import unnamed.ListenerProxyPair;

/**
 * Qualcomm MSM7x27A dual-SIM phones: one SubscriptionTelephony per subscription.
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {

    public DoubleTelephonyManager(Context context) {
        super(context);
        // Slot 0 is added first, so list position equals subscription: cards.get(1) is the second
        // subscription.
        cards.add(new SubscriptionTelephony(0, this));
        cards.add(new SubscriptionTelephony(1, this));
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new ListenerProxyPair(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        ListenerProxyPair pair = (ListenerProxyPair) holder;
        return new PhoneStateListener[] {pair.slot0Proxy, pair.slot1Proxy};
    }
}
