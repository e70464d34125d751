/*
 * Tests the app's sign-in client tasks and requests against the server: account existence, SMS
 * codes, registration, password reset, login with captcha, and the version check that may open the
 * update screen. Each helper clears the shared one-slot result, starts a task whose callback
 * writes the outcome into it on the main-looper handler, and waits up to 10 s for it to fill. The
 * result is Boolean, String, Account or CaptchaResult depending on the helper. Because the slot is
 * shared, helpers must run one after another, never overlapping.
 */
package com.qihoo.itag.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.itag.TestApp;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.ui.login.VersionUpdateActivity;
import com.qihoo.itag.util.VersionPrefs;
import com.qihoo360.accounts.utils.MD5Util;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The app's sign-in client (login/*Task, AccountApi, HttpRequestClient) against the stand-in sign-in service,
 * and the version check (LoginHelper.checkVersion) against the stand-in platform API.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private static final String PHONE = "13800000000";
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single-slot result written by callbacks and cleared by each helper before it starts its
	 * task.
	 */
	private final Object[] result = new Object[1];

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@Before
	public void reset() {
		StandInServer.reset();
		TestApp.reset();
	}

	@Test
	public void accountExistAnswersFalseForFreeNumberAndTrueOn1037() {
		// The existence check answers false before the account is created and true after.
		assertEquals(false, checkExists());
		StandInServer.createAccount(PHONE, "abc123");
		assertEquals(true, checkExists());
	}

	@Test
	public void registerWithTheSmsCodeThenLogin() {
		assertEquals("ok", sms("2"));
		assertEquals("error 1401", sms("2")); // sent again within a minute: the code stays valid
		String code = StandInServer.smsCode(PHONE);
		// Changing the first digit always gives a wrong code; "123456" becomes "923456" and is
		// refused with 1351.
		assertEquals("error 1351", register((code.charAt(0) == '9' ? "0" : "9") + code.substring(1)));
		assertEquals("ok", register(code));
		// Registering the same number again fails with 1037.
		assertEquals("error 1037", register(code));

		Account account = login("abc123", "", "", "1");
		assertEquals(PHONE, account.getUid());
		assertNotNull(account.getQ());
	}

	@Test
	public void findPasswordResetsItWithTheSmsCode() {
		// Condition "1" (password reset) fails with 1036 while no account exists, while "2"
		// (registration) succeeded.
		assertEquals("error 1036", sms("1"));
		StandInServer.createAccount(PHONE, "abc123");
		assertEquals("ok", sms("1"));
		result[0] = null;
		// The new password is sent as its MD5, and later logins must use it.
		ThreadedJsonRequest request = new ThreadedJsonRequest(handler, PHONE, MD5Util.getMD5code("new456"),
				StandInServer.smsCode(PHONE), "1");
		request.setCallback(new JsonCallback() {
			@Override
			public void onSuccess() {
				result[0] = "ok";
			}

			@Override
			public void onError(String errMsg) {
				result[0] = errMsg;
			}
		});
		request.execute();
		await(() -> result[0] != null);
		assertEquals("ok", result[0]);
		assertEquals(PHONE, login("new456", "", "", "1").getUid());
	}

	@Test
	public void wrongPasswordsLeadToCaptchaWhichLetsTheLoginThrough() {
		StandInServer.createAccount(PHONE, "abc123");
		for (int i = 0; i < 3; i++) {
			// Each of three wrong passwords gets 1038 and leads to the captcha demand on the next
			// try.
			assertEquals("error 1038", loginResult("bad", "", "", "1"));
		}
		assertEquals("expired", loginResult("abc123", "", "", "1")); // 5010: the screen asks for a captcha
		CaptchaResult captcha = captcha();
		assertNotNull(captcha.image);
		// A wrong captcha text fails with 5011, so a fresh captcha is fetched before the good
		// login.
		assertEquals("error 5011", loginResult("abc123", captcha.key, "x", "0"));
		captcha = captcha();
		assertEquals(PHONE, login("abc123", captcha.key, StandInServer.captchaText(captcha.key), "0").getUid());
	}

	@Test
	public void checkVersionOpensTheUpdateScreenOnlyForANewerVersion() {
		Application app = RuntimeEnvironment.getApplication();
		// With the server's default version, the check is sent and stores an MD5 but opens
		// nothing.
		LoginHelper.checkVersion(false);
		await(() -> StandInServer.received().contains("/version/check"));
		await(() -> VersionPrefs.getInstance().getMd5() != null && !VersionPrefs.getInstance().getMd5().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Version 999 is newer, so the update screen opens with the ignore option shown.
		StandInServer.setVersion(999, "新版本", 0);
		LoginHelper.checkVersion(false);
		await(() -> VersionPrefs.getInstance().getVersionCode() == 999);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(VersionUpdateActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(true, intent.getBooleanExtra("show_ignore_check", false));
	}

	private Boolean checkExists() {
		result[0] = null;
		AccountExistTask task = new AccountExistTask(handler, PHONE);
		task.setListener(new StatusCallback() {
			@Override
			public void onVersionCheck(boolean exists) {
				result[0] = exists;
			}

			@Override
			public void onError(int errCode, String errMsg) {
				result[0] = "error " + errCode;
			}
		});
		task.start();
		await(() -> result[0] != null);
		// After an error the slot holds a String, so this cast throws and fails the test.
		return (Boolean) result[0];
	}

	private String sms(String condition) {
		result[0] = null;
		SmsCodeTask task = new SmsCodeTask(handler, PHONE, condition);
		task.setCallback(new SmsCodeCallback() {
			@Override
			public void onSuccess() {
				result[0] = "ok";
			}

			@Override
			public void onError(int err, String msg) {
				result[0] = "error " + err;
			}
		});
		task.start();
		await(() -> result[0] != null);
		return (String) result[0];
	}

	private String register(String smsCode) {
		result[0] = null;
		PasswordLoginTask task = new PasswordLoginTask(handler, PHONE, MD5Util.getMD5code("abc123"), smsCode);
		task.setCallback(new LoginCallback() {
			@Override
			public void onSuccess() {
				result[0] = "ok";
			}

			@Override
			public void onError(int err, String msg) {
				result[0] = "error " + err;
			}
		});
		task.start();
		await(() -> result[0] != null);
		return (String) result[0];
	}

	/**
	 * Returns an Account, "expired" for the session-expired callback, or "error " followed by the
	 * code.
	 */
	private Object loginResult(String password, String sc, String uc, String ignoreCaptcha) {
		result[0] = null;
		LoginRequest request = new LoginRequest(handler, PHONE, MD5Util.getMD5code(password));
		request.setToken("1");
		request.setLoginExtras(sc, uc, ignoreCaptcha);
		request.setCallback(new LoginCallback2() {
			@Override
			public void onLoginSuccess(Account account) {
				result[0] = account;
			}

			@Override
			public void onSessionExpired() {
				result[0] = "expired"; // 5010
			}

			@Override
			public void onError(int errCode, String errMsg) {
				result[0] = "error " + errCode;
			}
		});
		request.execute();
		await(() -> result[0] != null);
		return result[0];
	}

	private Account login(String password, String sc, String uc, String ignoreCaptcha) {
		Object account = loginResult(password, sc, uc, ignoreCaptcha);
		// The assert message shows what came back instead of an Account.
		assertTrue(String.valueOf(account), account instanceof Account);
		return (Account) account;
	}

	private static void await(BooleanSupplier done) {
		TestApp.await(done, 10000);
	}

	private CaptchaResult captcha() {
		result[0] = null;
		CaptchaRequest request = new CaptchaRequest(handler);
		request.setCallback(new CaptchaCallback() {
			@Override
			public void onCaptcha(CaptchaResult captcha) {
				result[0] = captcha;
			}

			@Override
			public void onError(String errMsg) {
				result[0] = errMsg;
			}
		});
		request.execute();
		await(() -> result[0] != null);
		// An error leaves a String in the slot, so the cast fails the test.
		return (CaptchaResult) result[0];
	}
}
