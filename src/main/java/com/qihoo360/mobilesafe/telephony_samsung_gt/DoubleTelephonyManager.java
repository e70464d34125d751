/*
 * Wraps a two-slot device with one IndexedPhoneCard per slot and a GtListenerPair of proxies per
 * listener. A PhoneStateReceiver registered for phone-state broadcasts refreshes both cards' call
 * states. When a listener subscribes to call state, listen asks the receiver to replay those
 * states.
 */
package com.qihoo360.mobilesafe.telephony_samsung_gt;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.GtListenerPair;
import unnamed.IndexedPhoneCard;

/**
 * Samsung GT dual-SIM phones: one IndexedPhoneCard per slot ("phone1"/"phone" and "phone2"
 * services). A new call-state listener is first told both cards' current states
 * (PhoneStateReceiver).
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {
    private final PhoneStateReceiver receiver;

    public DoubleTelephonyManager(Context context) {
        super(context);
        cards.add(new IndexedPhoneCard(0, this));
        cards.add(new IndexedPhoneCard(1, this));
        // The cards are added before the receiver exists, because the receiver reads cards 0 and 1
        // through getPhoneCardsList on each broadcast and on each replay.
        receiver = new PhoneStateReceiver(this);
        context.registerReceiver(receiver, new IntentFilter("android.intent.action.PHONE_STATE"));
    }

    @Override
    public void listen(DualPhoneStateListener listener, int events) {
        // The base registration runs before the snapshot replay is posted. An events mask without
        // the call-state bit, such as LISTEN_SERVICE_STATE alone, gets no replay.
        super.listen(listener, events);
        if ((events & PhoneStateListener.LISTEN_CALL_STATE) != 0) {
            receiver.replay(listener);
        }
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new GtListenerPair(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        GtListenerPair pair = (GtListenerPair) holder;
        return new PhoneStateListener[] {pair.firstProxy, pair.secondProxy};
    }
}
