package com.qihoo360.accounts.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qihoo360.accounts.core.auth.Login;
import com.qihoo360.accounts.core.auth.i.ILoginListener;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Example of the account SDK: log in with core.auth.Login against the sign-in stand-in on 127.0.0.1
 * and print what comes back. Run: mvn -B test -Dtest=SdkLoginExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkLoginExample {

    private String mResult;

    @Test
    public void logIn() throws InterruptedException {
        // The stand-in sets the SDK's host setting (qihoo360.accounts.host) to itself; it has no
        // accounts until one is made.
        System.out.println("sign-in server: " + StandInServer.start());
        StandInServer.createAccount("13800138000", "abc123");

        // The caller's keys: its "from" id, the key requests are signed with, the DES key.
        ClientAuthKey key = new ClientAuthKey("YOUR_APP_FROM", "YOUR_SIGN_KEY", "YOUR_DES_KEY");
        Login login = new Login(RuntimeEnvironment.getApplication(), key, Looper.getMainLooper(), new ILoginListener() {
            @Override
            public void onLoginSuccess(UserTokenInfo info) {
                mResult = "logged in: u=" + info.u + " qid=" + info.qid + " Q=" + info.q + " T=" + info.t;
            }

            @Override
            public void onLoginError(int errType, int errCode, String errMsg) {
                mResult = "error " + errType + "/" + errCode + ": " + errMsg;
            }

            @Override
            public void onRegNeedCaptcha() {
                mResult = "a captcha is needed (Captcha.getCaptcha)";
            }

            @Override
            public void onRegWrongCaptcha() {
                mResult = "wrong captcha";
            }
        });
        login.login("13800138000", "abc123", null, null);

        // The result is posted to the looper given above: run it until the answer is there.
        for (int i = 0; i < 500 && mResult == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(mResult);
        Assert.assertTrue(mResult, mResult.startsWith("logged in"));
    }
}
