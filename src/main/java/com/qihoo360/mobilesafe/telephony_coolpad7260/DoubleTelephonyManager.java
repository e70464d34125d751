/*
 * Fills a static list with the two cards, and makes ListenerSlot the holder whose primary and
 * secondary proxies the base listen registers on slots 0 and 1.
 */
package com.qihoo360.mobilesafe.telephony_coolpad7260;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.DualPhoneCard2;
import unnamed.ListenerSlot;

/**
 * Coolpad 7260: one DualPhoneCard2 per slot, both on the default services with the vendor's
 * "Dual" calls.
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {
    /**
     * Static, so every instance shares it. getPhoneCardsList returns this list instead of the
     * inherited cards, so the base listen works on it.
     */
    public static List phoneCards = new ArrayList();

    public DoubleTelephonyManager(Context context) {
        super(context);
        // Clearing first means a new manager replaces the cards of any earlier one instead of
        // appending to them.
        phoneCards.clear();
        phoneCards.add(new DualPhoneCard2(0, context));
        phoneCards.add(new DualPhoneCard2(1, context));
    }

    @Override
    public List getPhoneCardsList() {
        return phoneCards;
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new ListenerSlot(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        ListenerSlot slot = (ListenerSlot) holder;
        // The order matters: the base listen pairs proxies[i] with card i, so the primary proxy
        // goes to slot 0.
        return new PhoneStateListener[] {slot.proxyPrimary, slot.proxySecondary};
    }
}
