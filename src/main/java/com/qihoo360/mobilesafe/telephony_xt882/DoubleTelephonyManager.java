/*
 * Keeps its cards in a static list shared by every instance rather than in the base cards field,
 * and getPhoneCardsList returns that static list. The constructor clears and refills the list,
 * then registers an Xt882SimReceiver for SIM state changes. getListenerMap and initPhoneCards are
 * static helpers that take the manager explicitly, exposing the base listener map and rebuilding
 * the two cards.
 */
package com.qihoo360.mobilesafe.telephony_xt882;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.MotorolaSecondaryPhoneCard;
import unnamed.PrimaryPhoneCard;
import unnamed.XT882ListenerProxyHolder;
import unnamed.Xt882SimReceiver;

/**
 * Motorola XT882: PrimaryPhoneCard on the default services, MotorolaSecondaryPhoneCard on
 * Motorola's second-card managers. A SIM change rebuilds the cards and moves the listeners onto them
 * (Xt882SimReceiver).
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {
    public static List phoneCardsList = new ArrayList();

    public DoubleTelephonyManager(Context context) {
        super(context);
        // Clearing first keeps the list at two entries. initPhoneCards only appends, so without
        // this a second manager would leave four cards, and the first two would be bound to the
        // older manager.
        phoneCardsList.clear();
        initPhoneCards(this);
        context.registerReceiver(new Xt882SimReceiver(this), new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
    }

    public static Map getListenerMap(DoubleTelephonyManager manager) {
        return manager.listeners;
    }

    public static void initPhoneCards(DoubleTelephonyManager manager) {
        phoneCardsList.add(new PrimaryPhoneCard(0, manager));
        phoneCardsList.add(new MotorolaSecondaryPhoneCard(1, manager));
    }

    @Override
    public List getPhoneCardsList() {
        return phoneCardsList;
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new XT882ListenerProxyHolder(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        XT882ListenerProxyHolder pair = (XT882ListenerProxyHolder) holder;
        return new PhoneStateListener[] {pair.firstProxy, pair.secondProxy};
    }
}
