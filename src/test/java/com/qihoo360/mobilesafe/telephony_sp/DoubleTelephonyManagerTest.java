/*
 * Checks that on a device whose model is NETPAL A8G3 the first card's availability follows the
 * radio's service state. With that model set, the card is available at first. After the shadow
 * TelephonyManager reports out of service and the main looper has run, the card is unavailable.
 */
package com.qihoo360.mobilesafe.telephony_sp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** NETPAL A8G3, whose SIM state is not read: a card is available while its radio is in service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoubleTelephonyManagerTest {

    @Test
    public void cardOutOfServiceIsUnavailable() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The model is set before the DoubleTelephonyManager is built, so the cards are made for
        // this model.
        ShadowBuild.setModel("NETPAL A8G3");
        PhoneCardInterface card = (PhoneCardInterface) new DoubleTelephonyManager(app).getPhoneCardsList().get(0);
        assertTrue(card.isAvailable());

        ServiceState outOfService = new ServiceState();
        outOfService.setState(ServiceState.STATE_OUT_OF_SERVICE);
        shadowOf((TelephonyManager) app.getSystemService("phone")).setServiceState(outOfService);
        // The service-state change reaches listeners through the main looper, so the looper runs
        // before the card is asked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(card.isAvailable());
    }
}
