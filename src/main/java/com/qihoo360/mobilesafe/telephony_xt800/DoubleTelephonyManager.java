/*
 * Pairs a default-services card at index 0 with a second-slot card of a different class at index
 * 1. Each listener is wrapped in a ListenerProxyHolder, and proxies returns its two proxies in
 * that same card order.
 */
package com.qihoo360.mobilesafe.telephony_xt800;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.DefaultPhoneCard;
import unnamed.SecondarySlotPhoneCard;
import unnamed.ListenerProxyHolder;

/**
 * Motorola XT800: DefaultPhoneCard on the default services, SecondarySlotPhoneCard on Motorola's second-card managers.
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {

    public DoubleTelephonyManager(Context context) {
        super(context);
        cards.add(new DefaultPhoneCard(0, this));
        // The two slots use different card classes; each card takes an explicit index and this
        // manager.
        cards.add(new SecondarySlotPhoneCard(1, this));
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new ListenerProxyHolder(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        ListenerProxyHolder pair = (ListenerProxyHolder) holder;
        return new PhoneStateListener[] {pair.firstProxy, pair.secondProxy};
    }
}
