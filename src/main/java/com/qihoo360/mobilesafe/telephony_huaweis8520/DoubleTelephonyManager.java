/*
 * Adds cards for subscriptions 0 and 1 and gives the base listen one proxy per card, taken from a
 * DualPhoneListenerPair.
 */
package com.qihoo360.mobilesafe.telephony_huaweis8520;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.SubscriptionPhoneCard;
import unnamed.DualPhoneListenerPair;

/**
 * Huawei S8520: one SubscriptionPhoneCard per subscription.
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {

    public DoubleTelephonyManager(Context context) {
        super(context);
        // The position in cards is the index the base listen pairs each proxy with.
        cards.add(new SubscriptionPhoneCard(0, this));
        cards.add(new SubscriptionPhoneCard(1, this));
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new DualPhoneListenerPair(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        DualPhoneListenerPair pair = (DualPhoneListenerPair) holder;
        // Slot 0 comes first, because the base listen gives proxies[i] to card i and each Huawei
        // proxy carries the subscription of its index.
        return new PhoneStateListener[] {pair.slot0Proxy, pair.slot1Proxy};
    }
}
