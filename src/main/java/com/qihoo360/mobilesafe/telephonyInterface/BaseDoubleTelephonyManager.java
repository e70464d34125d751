package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.Context;
import android.telephony.PhoneStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common part of the vendors' DoubleTelephonyManager: the context, one card per slot and, per
 * DualPhoneStateListener, the holder of the proxies that listen on the cards.
 */
public abstract class BaseDoubleTelephonyManager {
    public Context context;
    protected final List cards = new ArrayList();
    protected final Map listeners = new HashMap();

    protected BaseDoubleTelephonyManager(Context context) {
        this.context = context;
    }

    /** The cards, slot 0 first. */
    public List getPhoneCardsList() {
        return cards;
    }

    /**
     * Listens to both cards' call state (events as for TelephonyManager.listen); events 0 stops.
     */
    public void listen(DualPhoneStateListener listener, int events) {
        Object holder = listeners.remove(listener);
        if (holder != null) {
            listen(proxies(holder), 0);
        }
        if (events != 0) {
            holder = newHolder(listener, events);
            listeners.put(listener, holder);
            listen(proxies(holder), events);
        }
    }

    private void listen(PhoneStateListener[] proxies, int events) {
        List list = getPhoneCardsList();
        for (int i = 0; i < proxies.length && i < list.size(); i++) {
            ((PhoneCardInterface) list.get(i)).listen(proxies[i], events);
        }
    }

    /** The vendor's holder of the listener's proxies, keeping the events. */
    protected abstract Object newHolder(DualPhoneStateListener listener, int events);

    /** The holder's proxies, the one for slot 0 first. */
    protected abstract PhoneStateListener[] proxies(Object holder);
}
