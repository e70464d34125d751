package com.qihoo360.mobilesafe.telephony_qrd;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephonyInterface.BaseDoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import java.util.List;

import unnamed.ManagerStartThread;
import unnamed.PhoneStateListenerPair;
import unnamed.SimTelephonyCard;

/**
 * Qualcomm (QRD) multi-SIM phones: one SimTelephonyCard per slot on the "phone_msim" services. The
 * cards are built off the caller's thread (ManagerStartThread), or on first use, whichever comes
 * first; the card types are detected meanwhile (TelephoneEnv).
 */
public class DoubleTelephonyManager extends BaseDoubleTelephonyManager {
    private final TelephoneEnv env = new TelephoneEnv();

    public DoubleTelephonyManager(Context context) {
        super(context);
        TelephoneEnv.startDetect(env, context);
        new ManagerStartThread(this).start();
    }

    public static void initialize(DoubleTelephonyManager manager) {
        synchronized (manager.cards) {
            if (manager.cards.isEmpty()) {
                manager.cards.add(new SimTelephonyCard(0, manager));
                manager.cards.add(new SimTelephonyCard(1, manager));
            }
        }
    }

    /** The detected card types: 1 GSM and GSM (or not yet known), 2 GSM and CDMA. */
    public static int getMode(DoubleTelephonyManager manager) {
        return TelephoneEnv.getDetectedType(manager.env);
    }

    @Override
    public List getPhoneCardsList() {
        initialize(this);
        return cards;
    }

    @Override
    protected Object newHolder(DualPhoneStateListener listener, int events) {
        return new PhoneStateListenerPair(this, listener, events);
    }

    @Override
    protected PhoneStateListener[] proxies(Object holder) {
        PhoneStateListenerPair pair = (PhoneStateListenerPair) holder;
        return new PhoneStateListener[] {pair.slot0Proxy, pair.slot1Proxy};
    }
}
