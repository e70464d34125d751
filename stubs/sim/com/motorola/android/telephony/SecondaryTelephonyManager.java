/*
 * Stand-in for Motorola's com.motorola.android.telephony.SecondaryTelephonyManager, part of the framework
 * of Motorola's dual-card phones (XT882, system service "phone2") and served nowhere. Only the
 * members the multi-SIM library uses. No phone here has a second radio: this one reports an empty
 * second slot, as the XT800's com.motorola.telephony one does; it differs only in taking Android's own
 * PhoneStateListener.
 */
package com.motorola.android.telephony;

import android.telephony.PhoneStateListener;

/**
 * The second card's TelephonyManager, for an empty slot.
 */
public class SecondaryTelephonyManager extends com.motorola.telephony.SecondaryTelephonyManager {

    /** Like TelephonyManager.listen: a call-state listener is told the current state at once. */
    public void listen(PhoneStateListener listener, int events) {
        if ((events & PhoneStateListener.LISTEN_CALL_STATE) != 0) {
            listener.onCallStateChanged(getCallState(), null);
        }
    }
}
