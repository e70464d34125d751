package com.qihoo360.mobilesafe.telephony_mtk;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import unnamed.MtkPhoneListenerPair;

/**
 * MTK (Gemini) dual-SIM phones. Their card, SimPhoneCard, calls MTK-only framework members and is
 * left out of the build, so this manager has no card.
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {

    public DoubleTelephonyManager(Context context) {
        super(context);
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new MtkPhoneListenerPair(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        MtkPhoneListenerPair pair = (MtkPhoneListenerPair) holder;
        return new PhoneStateListener[] {pair.slot0Proxy, pair.slot1Proxy};
    }
}
