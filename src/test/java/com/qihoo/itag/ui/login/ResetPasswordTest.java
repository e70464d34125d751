/*
 * Drives a password reset. LoginActivity's forgot button opens ForgetPasswordActivity under
 * request 102. Its send_verify asks for an SMS code and opens FindPasswordActivity, also under
 * 102. There the code, filled from an incoming SMS, and a new password reset the account and sign
 * in. RESULT_OK then passes back to the login screen, which finishes. An unknown number, a short
 * code and a wrong code are each refused.
 */
package com.qihoo.itag.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.itag.R;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.util.VersionPrefs;
import com.qihoo360.accounts.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Resetting a forgotten password: number, SMS code, new password, signed in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private static final String PHONE = "15000000003";

    private LoginActivity login;

    @Before
    public void setUp() {
        Flow.fresh();
        login = Flow.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @After
    public void tearDown() {
        // Stops the SMS countdowns started during the test so that none run into the next test.
        Flow.stopCountdowns();
    }

    /**
     * Types the number on the login screen and taps forgot. It expects ForgetPasswordActivity
     * under 102, taps send_verify, and leaves the outcome to the caller.
     */
    private ForgetPasswordActivity forget(String phone) {
        Flow.type(login, R.id.num, phone);
        Flow.click(login, R.id.forgot_password);
        ForgetPasswordActivity forget = Flow.openForResult(login, ForgetPasswordActivity.class, 102);
        Flow.click(forget, R.id.send_verify);
        return forget;
    }

    @Test
    public void forgottenPasswordIsResetAndTheUserSignedIn() {
        StandInServer.createAccount(PHONE, "oldpass1");
        ForgetPasswordActivity forget = forget(PHONE);
        FindPasswordActivity find = Flow.openForResult(forget, FindPasswordActivity.class, 102);
        String code = StandInServer.smsCode(PHONE);
        // The wording differs from the registration SMS, while the code is still picked out and
        // filled into the field.
        Flow.receiveSms("您的验证码是" + code + "，用于重置密码。");
        assertEquals(code, find.getSmsCodeEdit().getText().toString());
        Flow.type(find, R.id.password, "newpass2");
        Flow.click(find, R.id.reset);
        Flow.started(MainActivity.class);
        assertTrue(find.isFinishing());
        // The sign-in after the reset sends the MD5 of the new password, while VersionPrefs keeps
        // the plain text.
        assertEquals(MD5Util.getMD5code("newpass2"), StandInServer.lastParams("UserIntf.login").get("password"));
        assertEquals("newpass2", VersionPrefs.getInstance().getPassword());

        // find reports RESULT_OK, and passing it through forget to login makes the login screen
        // finish.
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        Flow.returnResult(find, forget, 102);
        Flow.returnResult(forget, login, 102);
        assertTrue(login.isFinishing());
    }

    @Test
    public void unknownNumberShortCodeAndWrongCodeAreRefused() {
        ForgetPasswordActivity forget = forget("15000000004");
        Flow.waitUntil(() -> "帐号不存在".equals(Flow.toast()));
        // After the server's refusal for an unknown number, no next screen was started.
        assertNull(shadowOf(forget).getNextStartedActivityForResult());

        StandInServer.createAccount(PHONE, "oldpass1");
        Intent intent = new Intent(login, FindPasswordActivity.class).putExtra("telNum", PHONE);
        FindPasswordActivity find = Flow.open(FindPasswordActivity.class, intent);
        // A five-digit code is refused on the screen. The six-digit "123456" passes that check,
        // but the server rejects it and the screen stays open.
        Flow.type(find, R.id.sms_code, "12345");
        Flow.type(find, R.id.password, "newpass2");
        Flow.click(find, R.id.reset);
        assertEquals(Flow.text(R.string.verify_code_error), Flow.toast());
        Flow.type(find, R.id.sms_code, "123456");
        Flow.click(find, R.id.reset);
        Flow.waitUntil(() -> "短信验证码错误".equals(Flow.toast()));
        assertFalse(find.isFinishing());
    }
}
