/*
 * Stand-in for Motorola's com.motorola.telephony.SecondaryPhoneStateListener, part of the framework
 * of Motorola's dual-card phones (XT800) and served nowhere: the listener the second card's
 * manager (SecondaryTelephonyManager) calls. Only the members the multi-SIM library uses.
 */
package com.motorola.telephony;

/**
 * Listener of the second card's phone state; subclasses override what they need.
 */
public class SecondaryPhoneStateListener {

    public SecondaryPhoneStateListener() {
    }

    public void onCallStateChanged(int state, String incomingNumber) {
    }
}
