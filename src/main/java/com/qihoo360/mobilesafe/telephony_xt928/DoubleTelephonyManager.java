/*
 * Stores the two cards in the static phoneCardsList, shared across all instances, instead of the
 * base cards field, and getPhoneCardsList hands that list out directly. Construction empties and
 * refills the list, then registers an Xt928SimReceiver for SIM-state broadcasts. The static
 * getListenerMap and initPhoneCards let code holding a manager reach its listener map and re-add
 * the cards.
 */
package com.qihoo360.mobilesafe.telephony_xt928;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DualListenerPair;
import unnamed.DualPhoneCard;
import unnamed.ReflectiveSecondaryPhoneCard;
import unnamed.Xt928SimReceiver;

/**
 * Motorola XT928: DualPhoneCard on the default services, ReflectiveSecondaryPhoneCard on the "phone2"
 * ones. A SIM change rebuilds the cards and moves the listeners onto them (Xt928SimReceiver).
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {
    public static List phoneCardsList = new ArrayList();

    public DoubleTelephonyManager(Context context) {
        super(context);
        phoneCardsList.clear();
        initPhoneCards(this);
        context.registerReceiver(new Xt928SimReceiver(this), new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
    }

    public static Map getListenerMap(DoubleTelephonyManager manager) {
        return manager.listeners;
    }

    public static void initPhoneCards(DoubleTelephonyManager manager) {
        // This appends rather than replaces. Callers must clear phoneCardsList first, as the
        // constructor does, or a rebuild grows the list from two entries to four.
        phoneCardsList.add(new DualPhoneCard(0, manager));
        phoneCardsList.add(new ReflectiveSecondaryPhoneCard(1, manager));
    }

    @Override
    public List getPhoneCardsList() {
        return phoneCardsList;
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new DualListenerPair(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        DualListenerPair pair = (DualListenerPair) holder;
        return new PhoneStateListener[] {pair.primaryProxy, pair.secondaryProxy};
    }
}
