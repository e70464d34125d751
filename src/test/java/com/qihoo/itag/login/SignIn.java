package com.qihoo.itag.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.itag.UserSession;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.util.VersionPrefs;
import com.qihoo360.accounts.utils.MD5Util;

import java.util.function.BooleanSupplier;

/**
 * Test support: waits on the main looper, and signs a user in through the app's own two steps
 * (passport LoginRequest, then LoginManager's LoginAppRequest), as LoginHelper.autoLogin does.
 */
public final class SignIn {

	/** Idles the main looper (where Volley and the tasks' Handler deliver) until done, up to 10 s. */
	public static void await(BooleanSupplier done) {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Signs in with an account the stand-in knows; returns the platform token. */
	public static String as(String phone, String password) {
		VersionPrefs.getInstance().setPassword(password);
		final Object[] result = new Object[1];
		LoginRequest request = new LoginRequest(new Handler(Looper.getMainLooper()), phone,
				MD5Util.getMD5code(password));
		request.setToken("1");
		request.setLoginExtras("", "", "1");
		request.setCallback(new Login2(result));
		request.execute();
		await(() -> result[0] != null);
		new LoginManager().onLoginSuccess((Account) result[0]);
		await(() -> !TextUtils.isEmpty(UserSession.getOrLoadToken()));
		return UserSession.getOrLoadToken();
	}

	/** Keeps what a LoginRequest reports: the Account, or "expired", or "error errno". */
	static final class Login2 implements LoginCallback2 {
		final Object[] result;

		Login2(Object[] result) {
			this.result = result;
		}

		@Override
		public void onLoginSuccess(Account account) {
			result[0] = account;
		}

		@Override
		public void onSessionExpired() {
			result[0] = "expired";
		}

		@Override
		public void onError(int errCode, String errMsg) {
			result[0] = "error " + errCode;
		}
	}
}
