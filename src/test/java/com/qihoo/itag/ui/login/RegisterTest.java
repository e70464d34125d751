/*
 * Drives registration through a chain of screens. LoginActivity's register button opens
 * AccountCheckActivity under request 103. Its send_verify either opens RegisterActivity for a new
 * number, or finishes with result 3 and a toast when the number is already registered.
 * RegisterActivity waits for the SMS code, can fill it from an incoming SMS, refuses weak
 * passwords and wrong codes, and then registers and signs in; its result codes pass back up the
 * chain. setUp clears the cached send time for PHONE, and tearDown stops the countdowns.
 */
package com.qihoo.itag.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.util.VersionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Registering a number (SMS code, password, account, sign-in) and resending the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String PHONE = "13900000002";

    private LoginActivity login;

    @Before
    public void setUp() {
        Flow.fresh();
        // UserSession.cache holds the time a code was last sent to a number (see the countdown
        // test). Removing the entry starts each test without a running countdown.
        UserSession.cache.remove(PHONE);
        login = Flow.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @After
    public void tearDown() {
        Flow.stopCountdowns();
    }

    /**
     * Types PHONE on the login screen and taps register. It expects AccountCheckActivity under 103
     * with the number carried over, then taps send_verify and leaves the rest to the caller.
     */
    private AccountCheckActivity checkNumber() {
        Flow.type(login, R.id.num, PHONE);
        Flow.click(login, R.id.register_btn);
        AccountCheckActivity check = Flow.openForResult(login, AccountCheckActivity.class, 103);
        assertEquals(PHONE, ((EditText) check.findViewById(R.id.tel_num)).getText().toString());
        Flow.click(check, R.id.send_verify);
        return check;
    }

    @Test
    public void newNumberGetsItsSmsCodeFilledAndIsRegisteredAndSignedIn() {
        AccountCheckActivity check = checkNumber();
        RegisterActivity register = Flow.openForResult(check, RegisterActivity.class, 103);
        // The code is sent asynchronously, so the test waits until the server has recorded one for
        // the number.
        Flow.waitUntil(() -> StandInServer.smsCode(PHONE) != null);
        String code = StandInServer.smsCode(PHONE);
        assertEquals(Flow.text(R.string.login_forgot_num_result_success, PHONE),
                ((TextView) register.findViewById(R.id.info)).getText().toString());

        // The code sits inside surrounding text, so the screen has to pick it out of the message
        // body.
        Flow.receiveSms("【防丢卫士】您的验证码是" + code + "，2分钟内有效。");
        assertEquals(code, register.getSmsCodeInput().getText().toString());

        // "111111" is refused as weak on the screen, and the stronger "Itag2024" then goes
        // through.
        Flow.type(register, R.id.password, "111111");
        Flow.click(register, R.id.regist);
        assertEquals(Flow.text(R.string.password_weak), Flow.toast());
        Flow.type(register, R.id.password, "Itag2024");
        Flow.click(register, R.id.regist);
        Flow.started(MainActivity.class);
        assertTrue(register.isFinishing());
        assertEquals("Itag2024", VersionPrefs.getInstance().getPassword());
        assertFalse(UserSession.getOrLoadToken().isEmpty());

        Flow.returnResult(register, check, 103);
        assertEquals(2, shadowOf(check).getResultCode());
        Flow.returnResult(check, login, 103);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registeredNumberGoesBackToLoginWithTheNumberFilled() {
        StandInServer.createAccount(PHONE, "secret7");
        AccountCheckActivity check = checkNumber();
        Flow.waitUntil(check::isFinishing);
        assertEquals(Flow.text(R.string.login_has_register), Flow.toast());
        assertEquals(3, shadowOf(check).getResultCode());
        // Clearing the field proves that the number seen afterwards comes from the returned result
        // and not from the earlier typing.
        login.accountInput.setText("");
        Flow.returnResult(check, login, 103);
        assertEquals(PHONE, login.accountInput.getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongSmsCodeOrTermsUntickedOrBadNumberAreRefused() {
        Flow.type(login, R.id.num, PHONE);
        Flow.click(login, R.id.register_btn);
        AccountCheckActivity check = Flow.openForResult(login, AccountCheckActivity.class, 103);
        ((CheckBox) check.findViewById(R.id.checkBox)).setChecked(false);
        // With the terms box unticked, the screen refuses with agree_register_suggest before it
        // looks at the number.
        Flow.click(check, R.id.send_verify);
        assertEquals(Flow.text(R.string.agree_register_suggest), Flow.toast());
        ((CheckBox) check.findViewById(R.id.checkBox)).setChecked(true);
        // "1234" is refused as phone_illegal, and nothing reaches the server until a valid number
        // is sent.
        Flow.type(check, R.id.tel_num, "1234");
        Flow.click(check, R.id.send_verify);
        assertEquals(Flow.text(R.string.phone_illegal), Flow.toast());
        assertTrue(StandInServer.received().isEmpty());

        Flow.type(check, R.id.tel_num, PHONE);
        Flow.click(check, R.id.send_verify);
        RegisterActivity register = Flow.openForResult(check, RegisterActivity.class, 103);
        Flow.waitUntil(() -> StandInServer.smsCode(PHONE) != null);
        // With the SMS code field still empty, the local check refuses with verify_code_error.
        Flow.click(register, R.id.regist);
        assertEquals(Flow.text(R.string.verify_code_error), Flow.toast());
        // Picks a code that is sure to differ from the real one: if the server's code is 000000
        // the test types 000001, otherwise 000000.
        Flow.type(register, R.id.sms_code, "000000".equals(StandInServer.smsCode(PHONE)) ? "000001" : "000000");
        Flow.type(register, R.id.password, "Itag2024");
        Flow.click(register, R.id.regist);
        // The server rejects the code, the screen stays open, and no login call follows.
        Flow.waitUntil(() -> "短信验证码错误".equals(Flow.toast()));
        assertFalse(register.isFinishing());
        assertNull(StandInServer.lastParams("UserIntf.login"));
    }

    @Test
    public void captchaImageIsFetchedOnTapAndSentWithTheRegistration() {
        // Opening RegisterActivity directly with the telNum extra skips the check screen, and the
        // wait below shows that a code is still sent for the number.
        Intent intent = new Intent(login, RegisterActivity.class).putExtra("telNum", PHONE);
        RegisterActivity register = Flow.open(RegisterActivity.class, intent);
        Flow.waitUntil(() -> StandInServer.smsCode(PHONE) != null);
        // Tapping the image fetches a captcha. The test waits for pendingInfo and for the loading
        // dialog to close before typing.
        Flow.click(register, R.id.verify_image);
        Flow.waitUntil(() -> register.pendingInfo != null && !register.loadingDialog.isShowing());
        assertNotNull(register.pendingInfo.image);
        Flow.type(register, R.id.verify_code, StandInServer.captchaText(register.pendingInfo.key));
        Flow.type(register, R.id.sms_code, StandInServer.smsCode(PHONE));
        Flow.type(register, R.id.password, "Itag2024");
        Flow.click(register, R.id.regist);
        Flow.started(MainActivity.class);
        // A registration that follows a captcha carries a non-empty uc parameter.
        assertFalse(StandInServer.lastParams("CommonAccount.register").get("uc").isEmpty());
    }

    @Test
    public void smsCodeCanBeResentOnceTheCountdownHasRunOut() {
        // the last code went to this number 118 s ago: the countdown has a second or two left
        UserSession.cache.put(PHONE, System.currentTimeMillis() - 118000L);
        Intent intent = new Intent(login, RegisterActivity.class).putExtra("telNum", PHONE);
        RegisterActivity register = Flow.open(RegisterActivity.class, intent);
        // A send time 118 s ago leaves about 2 s of a 120 s countdown. The test waits until the
        // button is enabled again and shows verify_again.
        Flow.waitUntil(() -> register.resendSmsView.isEnabled()
                && Flow.text(R.string.verify_again).equals(register.resendSmsView.getText().toString()));
        String first = StandInServer.smsCode(PHONE);
        assertNotNull(first);

        // The wait below relies on the code being cleared here, so it sees only the resent code.
        StandInServer.reset(); // the service's 60 s between two codes have passed too
        Flow.click(register, R.id.resend_sms_code);
        // Resending disables the button again, and its text restarts at verify_time with 120
        // seconds.
        Flow.waitUntil(() -> StandInServer.smsCode(PHONE) != null && !register.resendSmsView.isEnabled());
        Flow.waitUntil(() -> Flow.text(R.string.verify_time, 120)
                .equals(register.resendSmsView.getText().toString()));
    }
}
