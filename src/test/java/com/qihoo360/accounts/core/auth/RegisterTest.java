/*
 * Registers accounts on StandInServer by email and by SMS, and checks the results through
 * Recorder. For SMS, receiveSms builds the raw PDUs a phone would broadcast and sends them to the
 * app, where DownSmsRegister picks up the code. The tests check that a two-part message registers
 * once. They also check that a message from another sender is ignored until the wait times out,
 * and that a typed code works after that.
 */
package com.qihoo360.accounts.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.internal.telephony.GsmAlphabet;
import com.qihoo360.accounts.Recorder;
import com.qihoo360.accounts.core.auth.i.IDownSmsRegListener;
import com.qihoo360.accounts.core.auth.i.IRegisterListener;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The account SDK's registering by email, and by phone with the SMS code read or typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterTest {
    private static final String PHONE = "13900000002";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final Recorder mRecorder = new Recorder();

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
    }

    /** The broadcast of an incoming SMS, one GSM 7-bit SMS-DELIVER PDU per part. */
    private void receiveSms(String from, String... parts) throws Exception {
        // One PDU per part, all sent in a single broadcast, as a multi-part message arrives.
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = pdu(from, parts[i]);
        }
        mContext.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
    }

    private static byte[] pdu(String from, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {0, 4, (byte) from.length(), (byte) 0x81});
        // Digits are packed two per byte with the second digit in the high nibble, padding an odd
        // count with F: 10086 becomes 10086F and is written as 0x01, 0x80, 0xF6.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(new byte[] {0, 0, 0x41, 0x01, 0x01, 0x21, 0x43, 0x65, 0x00});
        // The body is packed as GSM 7-bit text by the platform's GsmAlphabet.
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(body));
        return pdu.toByteArray();
    }

    @Test
    public void emailRegisterGivesTokensOnceOnly() {
        EmailRegister register = new EmailRegister(mContext, Recorder.key(), Looper.getMainLooper(),
                mRecorder.as(IRegisterListener.class));
        register.register("li@mail.example", "pw1234", null, null);
        assertEquals("onRegSuccess", mRecorder.next());
        UserTokenInfo info = mRecorder.arg(0);
        assertEquals("li@mail.example", info.mLoginEmail);
        assertTrue(info.qid.length() > 0 && info.q.length() > 0 && info.t.length() > 0);

        register.register("li@mail.example", "pw1234", null, null);
        // Once the address is taken the same call fails, so registration succeeds only once per
        // email.
        assertEquals("onRegError 10000 1037", mRecorder.next());
    }

    @Test
    public void smsRegisterReadsTheCodeFromTheServiceSms() throws Exception {
        DownSmsRegister register = new DownSmsRegister(mContext, Recorder.key(), mRecorder.as(IDownSmsRegListener.class));
        register.register(PHONE, "pw1234");
        // The false is the boolean argument of onSMSRequestSuccess; Recorder prints only number
        // and boolean arguments.
        assertEquals("onSMSRequestSuccess false", mRecorder.next());

        // The code reaches the register only through the body of a message from this sender, with
        // nothing typed.
        receiveSms("1069013360", "Your code is " + StandInServer.smsCode(PHONE));
        assertEquals("onRegSuccess", mRecorder.next());
        UserTokenInfo info = mRecorder.arg(0);
        assertEquals(PHONE, info.u);
        assertTrue(info.qid.length() > 0 && info.q.length() > 0);
        register.destroy();
    }

    @Test
    public void smsInTwoPartsStartsRegistrationOnceWithoutAMissingCodeError() throws Exception {
        DownSmsRegister register = new DownSmsRegister(mContext, Recorder.key(), mRecorder.as(IDownSmsRegListener.class));
        register.register(PHONE, "pw1234");
        assertEquals("onSMSRequestSuccess false", mRecorder.next());

        receiveSms("1069013360", "Your code is " + StandInServer.smsCode(PHONE), ", valid for 10 minutes.");
        assertEquals("onRegSuccess", mRecorder.next());
        // quiet is true only when running the looper produced no further call, so a second
        // registration or a missing-code error from the second part would fail here.
        assertTrue(mRecorder.quiet());
        register.destroy();
    }

    @Test
    public void smsFromAnotherSenderIsIgnoredThenTimeoutThenTypedCode() throws Exception {
        DownSmsRegister register = new DownSmsRegister(mContext, Recorder.key(), mRecorder.as(IDownSmsRegListener.class));
        register.register(PHONE, "pw1234");
        assertEquals("onSMSRequestSuccess false", mRecorder.next());

        receiveSms("10086", "Your code is " + StandInServer.smsCode(PHONE));
        assertTrue(mRecorder.quiet());
        // Advances the looper clock by 30 seconds so the SMS wait can time out without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("onRegWaitSmsTimtout", mRecorder.next());

        // The one-argument overload submits a typed code; after a wrong code gets an error, the
        // same register can still be retried with the right one.
        register.register("000000");
        assertEquals("onRegError 10000 1351", mRecorder.next());
        register.register(StandInServer.smsCode(PHONE));
        assertEquals("onRegSuccess", mRecorder.next());
    }
}
