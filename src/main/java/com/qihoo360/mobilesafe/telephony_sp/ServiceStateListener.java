package com.qihoo360.mobilesafe.telephony_sp;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import unnamed.ReflectionPhoneCard;

/**
 * Watches a card's service state: anything but in service blocks the card where its SIM state
 * can't be read (ReflectionPhoneCard.isAvailable).
 */
public class ServiceStateListener extends PhoneStateListener {
    final ReflectionPhoneCard card;

    public ServiceStateListener(ReflectionPhoneCard card) {
        this.card = card;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        ReflectionPhoneCard.setBlockedFlag(card, serviceState.getState());
    }
}
