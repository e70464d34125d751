package com.qihoo360.mobilesafe.telephonyInterface;

import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Common part of the vendors' PhoneStateListenerProxy: registered on one card, it passes that
 * card's call state to a DualPhoneStateListener together with the card's index.
 */
public class BasePhoneStateListenerProxy extends PhoneStateListener {
    protected final DualPhoneStateListener listener;
    protected int cardIndex;

    public BasePhoneStateListenerProxy(DualPhoneStateListener listener, int cardIndex) {
        this.listener = listener;
        this.cardIndex = cardIndex;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        listener.onCallStateChanged(state, incomingNumber, cardIndex);
    }

    /**
     * For cards that share one TelephonyManager: takes the index of the card now in the reported
     * state. An idle report keeps the card of the last call.
     */
    protected void findCard(List cards, int state) {
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            return;
        }
        for (int i = 0; i < cards.size(); i++) {
            try {
                if (((PhoneCardInterface) cards.get(i)).getCallState() == state) {
                    cardIndex = i;
                    return;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Multi-subscription frameworks deliver a listener the events of the subscription it carries;
     * frameworks without that field ignore it.
     */
    protected void setSubscription(int subscription) {
        try {
            Field field = PhoneStateListener.class.getDeclaredField("mSubscription");
            field.setAccessible(true);
            field.setInt(this, subscription);
        } catch (Exception e) {
            // not a multi-subscription framework
        }
    }
}
