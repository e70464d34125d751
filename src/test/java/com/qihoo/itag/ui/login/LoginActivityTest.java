/*
 * Drives LoginActivity against StandInServer, which setUp seeds with one account, by typing and
 * clicking through Flow. One test signs in and checks what gets stored. Another shows three wrong
 * passwords that are only refused, after which the server wants a captcha, and the captcha is then
 * answered. Empty, short and unticked inputs are refused on the screen before any request is made.
 * The last test covers the agreement checkboxes, whose links are read by clicking each
 * ClickableSpan and taking the VIEW intent it starts.
 */
package com.qihoo.itag.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.util.PrefsHelper;
import com.qihoo.itag.util.VersionPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Signing in with number and password (captcha after failures), the agreement boxes. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13800000001";

    private LoginActivity login;

    @Before
    public void setUp() {
        Flow.fresh();
        // The account exists before the login screen opens, so every test can sign in with PHONE
        // and secret7.
        StandInServer.createAccount(PHONE, "secret7");
        login = Flow.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Each call retypes both the number and the password fields, so earlier input never carries
     * over into a submit.
     */
    private void submit(String account, String password) {
        Flow.type(login, R.id.num, account);
        Flow.type(login, R.id.password, password);
        Flow.click(login, R.id.login);
    }

    @Test
    public void signInSavesTheAccountAndOpensMain() {
        submit(PHONE, "secret7");
        Flow.started(MainActivity.class);
        assertTrue(login.isFinishing());
        // The uid the app sent in its /user/login request must be the one it now holds in
        // UserSession.
        assertEquals(StandInServer.lastParams("/user/login").get("uid"), UserSession.getUid());
        assertFalse(UserSession.getOrLoadToken().isEmpty());
        // The plain password is kept in VersionPrefs, and the number is kept in prefs under
        // last_login_account.
        assertEquals("secret7", VersionPrefs.getInstance().getPassword());
        assertEquals(PHONE, PrefsHelper.getInstance(login).getString("last_login_account", ""));
    }

    @Test
    public void wrongPasswordsFailThenTheCaptchaIsAskedAndSent() {
        // Three rounds are run. sent copies i into an effectively final local so the lambda can
        // read it. Each round waits for the error toast, for exactly i requests at the server, and
        // for the loading dialog to close, so the next submit never overlaps a pending one.
        for (int i = 1; i <= 3; i++) {
            submit(PHONE, "wrong" + i + "x");
            int sent = i;
            Flow.waitUntil(() -> "帐号或密码错误".equals(Flow.toast())
                    && StandInServer.received().size() == sent && !login.loadingDialog.isShowing());
        }
        // After three refusals the captcha row is still hidden, because it only appears once the
        // server asks for a captcha.
        assertEquals(View.GONE, login.verifyLayout.getVisibility());

        submit(PHONE, "secret7"); // the service now wants a captcha first
        // pendingInfo is filled from the server's reply that demands a captcha, and it carries the
        // key and the image.
        Flow.waitUntil(() -> login.pendingInfo != null);
        assertEquals(View.VISIBLE, login.verifyLayout.getVisibility());
        assertNotNull(login.pendingInfo.image);

        // captchaText gives the server's answer for that key, so the right code is typed without
        // reading the image.
        Flow.type(login, R.id.verify_code, StandInServer.captchaText(login.pendingInfo.key));
        Flow.click(login, R.id.login);
        Flow.started(MainActivity.class);
        // The login call that carries the captcha sends ignore_captcha as "0".
        assertEquals("0", StandInServer.lastParams("UserIntf.login").get("ignore_captcha"));
    }

    @Test
    public void emptyAccountShortPasswordAndUntickedLicenceAreRefusedOnTheScreen() {
        // The three refusals are, in order: an empty account, a three-character password, and an
        // unticked licence box (checkBox2 on this screen).
        submit("", "secret7");
        assertEquals(Flow.text(R.string.account_null), Flow.toast());
        submit(PHONE, "abc");
        assertEquals(Flow.text(R.string.password_illegal), Flow.toast());
        ((CheckBox) login.findViewById(R.id.checkBox2)).setChecked(false);
        submit(PHONE, "secret7");
        assertTrue(Flow.toast().startsWith("请先阅读并同意"));
        // None of the three submits reached the server.
        assertTrue(StandInServer.received().isEmpty());
    }

    @Test
    public void experiencePlanChoiceIsStoredAndTheLinksOpenTheirPages() {
        CheckBox experience = (CheckBox) login.findViewById(R.id.checkBox);
        // The experience box starts ticked, and unticking it writes the choice into UserSession at
        // once.
        assertTrue(experience.isChecked());
        experience.setChecked(false);
        assertFalse(UserSession.isExperienceShown());

        // the register screen starts its experience box from the stored choice
        AccountCheckActivity check = Flow.open(AccountCheckActivity.class,
                new Intent(login, AccountCheckActivity.class));
        // On AccountCheckActivity the experience box is checkBox2, not checkBox as on the login
        // screen.
        assertFalse(((CheckBox) check.findViewById(R.id.checkBox2)).isChecked());
        ((CheckBox) check.findViewById(R.id.checkBox2)).setChecked(true);
        assertTrue(UserSession.isExperienceShown());

        // The index picks a span in text order. The register screen's first text holds two links,
        // at indices 0 and 1.
        assertEquals("http://api.product.example/improvement.html", openLink(login, R.id.checkBoxTextView1, 0));
        assertEquals("http://api.product.example/license.html", openLink(login, R.id.checkBoxTextView2, 0));
        assertEquals("http://accounts.example/reg/protocol", openLink(check, R.id.checkBoxTextView1, 0));
        assertEquals("http://api.tracker.example/license.html", openLink(check, R.id.checkBoxTextView1, 1));
        assertEquals("http://api.product.example/improvement.html", openLink(check, R.id.checkBoxTextView2, 0));
    }

    /**
     * Takes the spans over the whole text, clicks the one at index, and returns the data of the
     * VIEW intent that follows. getNextStartedActivity consumes that intent, so each call reads
     * only its own link, and an index past the span count throws.
     */
    private static String openLink(android.app.Activity activity, int textId, int index) {
        TextView text = (TextView) activity.findViewById(textId);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[index].onClick(text);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }
}
