/*
 * Creates one SlotPhoneCard per slot in the constructor and wraps each call-state listener in a
 * NoteListenerPair. proxies turns that pair into an array of its two listeners, first slot first.
 */
package com.qihoo360.mobilesafe.telephony_sumsang_note;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.SlotPhoneCard;
import unnamed.NoteListenerPair;

/**
 * Samsung Note dual-SIM phones: one SlotPhoneCard per slot ("phone"/"phone1" and "phone2" services).
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {

    public DoubleTelephonyManager(Context context) {
        super(context);
        cards.add(new SlotPhoneCard(0, this));
        cards.add(new SlotPhoneCard(1, this));
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new NoteListenerPair(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        // The cast holds only for holders created by newHolder in this class.
        NoteListenerPair pair = (NoteListenerPair) holder;
        return new PhoneStateListener[] {pair.firstProxy, pair.secondProxy};
    }
}
