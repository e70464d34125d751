/*
 * Checks that card 1 is still read from the phone2 service when that service is missing the first
 * time it is asked for. The wrapped context returns null for phone2 on the first request. It
 * returns the ready TelephonyManager on every later one. So the assertion expects card 1 to look
 * phone2 up again after the first null answer.
 */
package com.qihoo360.mobilesafe.telephony_xt928;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Motorola XT928: the second card on the "phone2" services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoubleTelephonyManagerTest {

    @Test
    public void secondCardIsReadOnceItsServiceIsUp() {
        // The host's own TelephonyManager stands in as the second card; its SIM state is set to
        // ready so hasIccCard has a card to see.
        final TelephonyManager secondCard = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(secondCard).setSimState(TelephonyManager.SIM_STATE_READY);
        ContextWrapper phone = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            private boolean up;

            @Override
            public Object getSystemService(String name) {
                if (!"phone2".equals(name)) {
                    return super.getSystemService(name);
                }
                // not yet up when the cards are built
                Object service = up ? secondCard : null;
                // up turns true after the first phone2 request whatever was returned, so only that
                // first request gets null.
                up = true;
                return service;
            }
        };
        // Index 1 is the second card, the one backed by phone2.
        PhoneCardInterface card = (PhoneCardInterface) new DoubleTelephonyManager(phone).getPhoneCardsList().get(1);
        assertTrue(card.hasIccCard());
    }
}
