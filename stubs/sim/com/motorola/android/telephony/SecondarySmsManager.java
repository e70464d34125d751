/*
 * Stand-in for Motorola's com.motorola.android.telephony.SecondarySmsManager, part of the framework of
 * Motorola's dual-card phones (XT882) and served nowhere. Only the members the multi-SIM library
 * uses. No phone here has a second radio: a message sent on it fails as without service, as on the
 * XT800's com.motorola.telephony one.
 */
package com.motorola.android.telephony;

/**
 * The second card's SmsManager, for a radio without service.
 */
public class SecondarySmsManager extends com.motorola.telephony.SecondarySmsManager {
    private static final SecondarySmsManager DEFAULT = new SecondarySmsManager();

    public static SecondarySmsManager getDefault() {
        return DEFAULT;
    }
}
