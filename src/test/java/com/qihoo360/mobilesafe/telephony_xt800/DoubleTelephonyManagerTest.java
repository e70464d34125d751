/*
 * Builds the DoubleTelephonyManager on a context whose phone2 service is a
 * SecondaryTelephonyManager, then registers one DualPhoneStateListener for call state. No state
 * change is made after registering. The test expects the second card's current state to reach the
 * listener as card index 1 all the same. Each callback is recorded as state and index so the list
 * can be searched for 0 1, state 0 being TelephonyManager.CALL_STATE_IDLE.
 */
package com.qihoo360.mobilesafe.telephony_xt800;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.telephony.PhoneStateListener;

import com.motorola.telephony.SecondaryTelephonyManager;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Motorola XT800: the second card's call state comes through Motorola's own listener type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoubleTelephonyManagerTest {

    @Test
    public void secondCardsCallStateReachesTheListenerAsCard1() {
        final SecondaryTelephonyManager secondCard = new SecondaryTelephonyManager();
        ContextWrapper phone = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                // Only phone2 is answered with the second card's manager; every other service name
                // falls through to the application's.
                return "phone2".equals(name) ? secondCard : super.getSystemService(name);
            }
        };
        final List<String> calls = new ArrayList<>();
        new DoubleTelephonyManager(phone).listen(new DualPhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String number, int cardIndex) {
                // Kept as state and card index; for example 0 1 is idle on the second card.
                calls.add(state + " " + cardIndex);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
        // Motorola's manager tells a new listener the current state, idle
        assertTrue(calls.toString(), calls.contains("0 1"));
    }
}
