/*
 * Stand-in for Motorola's com.motorola.android.telephony.SecondaryTelephonyManager, part of the framework
 * of Motorola's dual-card phones (XT882, system service "phone2") and served nowhere. Only the
 * members the multi-SIM library uses. No phone here has a second radio: this one reports an empty
 * second slot.
 */
package com.motorola.android.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * The second card's TelephonyManager, for an empty slot.
 */
public class SecondaryTelephonyManager {

    public int getSimState() {
        return TelephonyManager.SIM_STATE_ABSENT;
    }

    /** Like TelephonyManager.listen: a call-state listener is told the current state at once. */
    public void listen(PhoneStateListener listener, int events) {
        if ((events & PhoneStateListener.LISTEN_CALL_STATE) != 0) {
            listener.onCallStateChanged(getCallState(), null);
        }
    }

    public String getDeviceId() {
        return null;
    }

    public String getSubscriberId() {
        return null;
    }

    public String getSimOperator() {
        return "";
    }

    public int getCallState() {
        return TelephonyManager.CALL_STATE_IDLE;
    }

    public int getNetworkType() {
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    public int getDataState() {
        return TelephonyManager.DATA_DISCONNECTED;
    }
}
