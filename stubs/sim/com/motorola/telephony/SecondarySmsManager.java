/*
 * Stand-in for Motorola's com.motorola.telephony.SecondarySmsManager, part of the framework of
 * Motorola's dual-card phones (XT800) and served nowhere. Only the members the multi-SIM library
 * uses. No phone here has a second radio: a message sent on it fails as without service.
 */
package com.motorola.telephony;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * The second card's SmsManager, for a radio without service.
 */
public class SecondarySmsManager {
    private static final SecondarySmsManager DEFAULT = new SecondarySmsManager();

    public static SecondarySmsManager getDefault() {
        return DEFAULT;
    }

    /** Reports RESULT_ERROR_NO_SERVICE through sentIntent, as SmsManager does without service. */
    public void sendTextMessage(String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        noService(sentIntent);
    }

    public void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList parts,
            ArrayList sentIntents, ArrayList deliveryIntents) {
        for (int i = 0; sentIntents != null && i < sentIntents.size(); i++) {
            noService((PendingIntent) sentIntents.get(i));
        }
    }

    private static void noService(PendingIntent sentIntent) {
        if (sentIntent != null) {
            try {
                sentIntent.send(SmsManager.RESULT_ERROR_NO_SERVICE);
            } catch (PendingIntent.CanceledException e) {
                // nobody waits for the result any more
            }
        }
    }
}
