package com.qihoo360.mobilesafe.telephonydefault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The default (single card) manager on Robolectric's phone: identity and state, SMS, call state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoubleTelephonyManagerTest {
    private Application app;
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both phone-state permissions are granted so that the shadow answers the identity getters
        // the card calls.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PRIVILEGED_PHONE_STATE);
        phone = shadowOf((TelephonyManager) app.getSystemService("phone"));
    }

    /**
     * A new manager per call, so the card is built only after the test has set the shadow up.
     */
    private PhoneCardInterface card() {
        return (PhoneCardInterface) new DoubleTelephonyManager(app).getPhoneCardsList().get(0);
    }

    @Test
    public void cardReadsTheHostsIdentityAndState() throws Exception {
        phone.setDeviceId("860000000000017");
        phone.setSubscriberId("460001234567890");
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimOperator("46000");
        // the card asks the "phone" service for the call state: the host's service says off hook
        ShadowServiceManager.addBinderService("phone", ITelephony.class, (ITelephony) Proxy.newProxyInstance(
                ITelephony.class.getClassLoader(), new Class[] {ITelephony.class},
                (proxy, method, args) -> method.getName().equals("getCallState")
                        ? TelephonyManager.CALL_STATE_OFFHOOK : null));

        // The binder proxy answers getCallState and returns null for any other method, so the
        // remaining assertions rest on the shadow settings made above.
        PhoneCardInterface card = card();
        assertEquals("860000000000017", card.getIMEI());
        assertEquals("460001234567890", card.getIMSI());
        assertEquals(TelephonyManager.SIM_STATE_READY, card.getCardState());
        // With the SIM ready the card counts both as available and as holding an ICC card; the
        // next test expects both false for an absent SIM.
        assertTrue(card.isAvailable());
        assertTrue(card.hasIccCard());
        assertEquals("46000", card.getCardOperator());
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, card.getCallState());
    }

    @Test
    public void cardWithoutSimIsNeitherAvailableNorPresent() {
        // Only the SIM state is set, and it is set before the card is built.
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        PhoneCardInterface card = card();
        assertFalse(card.isAvailable());
        assertFalse(card.hasIccCard());
    }

    @Test
    public void smsGoesOutThroughTheHostsSmsManager() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        PhoneCardInterface card = card();

        // true means the platform took the message; the shadow then holds its address and text.
        assertTrue(card.sendTextMessage("10086", null, "CXYE", null, null));
        assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("CXYE", sms.getLastSentTextMessageParams().getText());

        ArrayList<String> parts = new ArrayList<>(Arrays.asList("第一段", "第二段"));
        // The shadow's parts are expected to equal the given list, in the same order.
        assertTrue(card.sendMultipartTextMessage("10010", null, parts, null, null));
        assertEquals(parts, sms.getLastSentMultipartTextMessageParams().getParts());
    }

    @Test
    public void smsRefusedByTheHostIsReportedAsNotSent() {
        // The host's SmsManager rejects an empty destination address; the card is expected to
        // report that as false rather than throw.
        assertFalse(card().sendTextMessage("", null, "CXYE", null, null));
    }

    @Test
    public void callStateReachesTheListenerWithTheCardIndexUntilItStops() {
        final List<String> calls = new ArrayList<>();
        DualPhoneStateListener listener = new DualPhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String number, int cardIndex) {
                // Kept as state, number and card index; for example 1 13800000000 0 is ringing on
                // card 0.
                calls.add(state + " " + number + " " + cardIndex);
            }
        };
        DoubleTelephonyManager manager = new DoubleTelephonyManager(app);
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        // Call-state changes reach the listener through the main looper, so the looper runs first.
        // Only the last entry is checked, since registering may also deliver the current state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 13800000000 0", calls.get(calls.size() - 1));

        // Listening again with events 0 stops the callbacks. The count taken next must not grow
        // when the state goes back to idle.
        manager.listen(listener, 0);
        int heard = calls.size();
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard, calls.size());
    }
}
