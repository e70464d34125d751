/*
 * Runs Login and Captcha against StandInServer, where setUp creates one account for each test, and
 * reads their callbacks through Recorder. One test swaps in a local HttpServer through
 * setTestHostAddress to check cookies as a token source; tearDown clears that override so each
 * test starts against the default host. The captcha test relies on the server asking for a captcha
 * after three wrong passwords.
 */
package com.qihoo360.accounts.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.qihoo360.accounts.Recorder;
import com.qihoo360.accounts.core.auth.i.ICaptchaListener;
import com.qihoo360.accounts.core.auth.i.ILoginListener;
import com.qihoo360.accounts.core.auth.model.CaptchaData;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.svc.QihooServiceController;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/** The account SDK's password login and the captcha it may ask for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {
    private static final String USER = "13800000001";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final Recorder mRecorder = new Recorder();
    private String mQid;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        // The qid the server assigns is kept to compare with the one login returns.
        mQid = StandInServer.createAccount(USER, "abc123");
    }

    @After
    public void tearDown() {
        QihooServiceController.setTestHostAddress(null, null);
    }

    private void login(String password, String sc, String uc) {
        // A new Login is built for each attempt, and all of them report to the same Recorder, so
        // results come out of next() in order.
        new Login(mContext, Recorder.key(), Looper.getMainLooper(), mRecorder.as(ILoginListener.class))
                .login(USER, password, sc, uc);
    }

    private CaptchaData captcha() {
        new Captcha(mContext, Recorder.key(), Looper.getMainLooper(), mRecorder.as(ICaptchaListener.class)).getCaptcha();
        assertEquals("onCaptchaSuccess", mRecorder.next());
        // The data is the first argument of the success call that next() just consumed.
        return mRecorder.arg(0);
    }

    @Test
    public void loginGivesQidAndTokens() {
        login("abc123", null, null);
        assertEquals("onLoginSuccess", mRecorder.next());
        UserTokenInfo info = mRecorder.arg(0);
        assertEquals(USER, info.u);
        assertEquals(mQid, info.qid);
        assertTrue(info.q.length() > 0 && info.t.length() > 0);
    }

    @Test
    public void tokensFromTheCookiesWhenTheBodyHasNone() throws Exception {
        // Port 0 asks the system for any free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Empty q and t in the JSON body force the tokens to come from the Set-Cookie headers.
            byte[] body = "{\"errno\":0,\"errmsg\":\"\",\"user\":{\"qid\":\"7\",\"username\":\"u\",\"q\":\"\",\"t\":\"\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "Q=cookie-q; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "T=cookie-t; Path=/");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            QihooServiceController.setTestHostAddress("http", "127.0.0.1:" + server.getAddress().getPort());
            login("abc123", null, null);
            assertEquals("onLoginSuccess", mRecorder.next());
            UserTokenInfo info = mRecorder.arg(0);
            assertEquals("cookie-q", info.q);
            assertEquals("cookie-t", info.t);
        } finally {
            // Stops with no delay even if an assertion fails, freeing the port.
            server.stop(0);
        }
    }

    @Test
    public void wrongPasswordsThenCaptchaNeededWrongAndRight() {
        // Three wrong passwords in a row; the fourth attempt is answered with a captcha demand
        // even with the right password.
        for (int i = 0; i < 3; i++) {
            login("wrong", null, null);
            assertEquals("onLoginError 10000 1038", mRecorder.next());
        }
        login("abc123", null, null);
        assertEquals("onRegNeedCaptcha", mRecorder.next());

        CaptchaData data = captcha();
        assertTrue(data.bytes.length > 0 && data.sc.length() > 0);
        // A real captcha id with wrong text is reported as a wrong captcha rather than as a login
        // error.
        login("abc123", data.sc, "wrong");
        assertEquals("onRegWrongCaptcha", mRecorder.next());

        data = captcha();
        // A fresh captcha is fetched and answered with the text StandInServer holds for its id.
        login("abc123", data.sc, StandInServer.captchaText(data.sc));
        assertEquals("onLoginSuccess", mRecorder.next());
    }

    @Test
    public void localChecksAndTransportErrors() {
        // a captcha text without its id is refused before any request
        login("abc123", null, "1234");
        assertEquals("onLoginError 10002 20016", mRecorder.next());

        // QihooServiceController's test host wins over the host setting; an HTTP error gives its status
        String host = System.getProperty("qihoo360.accounts.host").substring("http://".length());
        QihooServiceController.setTestHostAddress("http", host + "/missing");
        login("abc123", null, null);
        assertEquals("onLoginError 10001 404", mRecorder.next());
    }
}
