/*
 * Fills in a ready SIM on Robolectric's shadow TelephonyManager and reads it back through the
 * first card of the default multi-SIM manager. It then sends a text on that card and reads the
 * last message the shadow SmsManager recorded. The shadow is filled in before the manager and card
 * are built, so the printed values are the ones set here.
 */
package com.qihoo360.mobilesafe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Example of the multi-SIM library, on Robolectric's phone: takes card 0 of the default manager,
 * prints its identity and state, sends an SMS on it and prints what the phone sent.
 * Run: mvn -B test -Dtest=MultiSimExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiSimExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow refuses identity getters such as the device id without READ_PHONE_STATE, so
        // the permission is granted before the card reads them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The phone: a China Mobile SIM, ready
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService("phone"));
        phone.setDeviceId("860000000000017");
        phone.setSubscriberId("460001234567890");
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimOperator("46000");

        // getPhoneCardsList is used as a raw list, hence the cast; index 0 is the first card.
        PhoneCardInterface card = (PhoneCardInterface) new DoubleTelephonyManager(app).getPhoneCardsList().get(0);
        System.out.println("card 0: IMEI " + card.getIMEI() + ", IMSI " + card.getIMSI() + ", available "
                + card.isAvailable() + ", SIM state " + card.getCardState() + ", operator " + card.getCardOperator()
                + ", call state " + card.getCallState());

        boolean sent = card.sendTextMessage("10086", null, "CXYE", null, null);
        // The shadow keeps the parameters of the last sendTextMessage, so what the card handed to
        // the platform can be compared with what was asked.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        System.out.println("SMS handed to the phone: " + sent + "; the phone sent \"" + sms.getText() + "\" to "
                + sms.getDestinationAddress());
        // Only the card's own result is asserted; the printed lines are for reading.
        assertTrue(sent);
    }
}
