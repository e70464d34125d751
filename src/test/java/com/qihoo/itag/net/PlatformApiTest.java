/*
 * Drives each platform API request through HttpRequestSender against StandInServer and checks both
 * sides: the form fields the server recorded, and what reached the shared Reply listener. Before
 * every test, signIn resets the server and the app singletons and signs in again, so bound devices
 * and tokens never carry over between tests. send clears the Reply, queues the request and runs
 * TestApp.await until a listener fires, so each answer is in hand before the next assertion. code
 * then parses the code field of a success body, and failures arrive as VolleyError objects such as
 * APIError.
 */
package com.qihoo.itag.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.net.api.AddDeviceRequest;
import com.qihoo.itag.net.api.DeleteDeviceRequest;
import com.qihoo.itag.net.api.DeviceConnectErrorRequest;
import com.qihoo.itag.net.api.FeedBackRequest;
import com.qihoo.itag.net.api.GetBuyUrlRequest;
import com.qihoo.itag.net.api.LogReportRequest;
import com.qihoo.itag.net.api.LogoutAppRequest;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The platform API requests (net/api, BaseRequest, RequestParaParser, HttpRequestSender) against the stand-in:
 * signed form POSTs, the {code, values} envelope, APIError, and the 1003 re-login.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiTest {

    /**
     * Phone number used to sign in; the login request sends it as uid, and StandInServer.devices
     * takes it as the key for the bound tag list.
     */
    private static final String PHONE = "13800000000";
    /**
     * One Reply acts as both the success and the error listener for every request; because send
     * clears it each time, tests send one request at a time and read its answer.
     */
    private final Reply reply = new Reply();
    /**
     * Value returned by TestApp.signIn; the login test only checks that it is positive.
     */
    private int qid;

    @BeforeClass
    public static void startServer() {
        // Started once per class; signIn resets its data before every test.
        StandInServer.start();
    }

    @Before
    public void signIn() {
        // Server and app state are reset before signing in, so the first test's
        // lastParams("/user/login") sees exactly the login made here.
        StandInServer.reset();
        TestApp.reset();
        qid = TestApp.signIn(PHONE, "abc123");
    }

    @Test
    public void loginAppSavesTheTokenAndTheUserInfo() {
        // The login was posted during signIn; lastParams returns the form fields of the last POST
        // to that path.
        Map<String, String> sent = StandInServer.lastParams("/user/login");
        assertEquals(PHONE, sent.get("uid"));
        assertEquals(UserSession.getQSecret(), sent.get("q"));
        assertEquals(UserSession.getTSecret(), sent.get("t"));
        // A positive qid and a non-empty stored token together show that the login response was
        // saved.
        assertTrue(qid > 0 && !UserSession.getOrLoadToken().isEmpty());
    }

    @Test
    public void addThenDeleteADevice() {
        assertEquals(0, code(send(addDevice("AABBCCDDEEFF"))));
        // The server's list for the phone must hold exactly this one address after the add.
        assertEquals(Arrays.asList("AABBCCDDEEFF"), StandInServer.devices(PHONE));
        assertEquals("智能钥匙", StandInServer.lastParams("/device/add").get("nickName"));

        assertEquals(0, code(send(new DeleteDeviceRequest(reply, reply, "AABBCCDDEEFF"))));
        assertTrue(StandInServer.devices(PHONE).isEmpty());
    }

    @Test
    public void aNonZeroCodeGoesToTheErrorListenerAsAPIError() {
        Object error = send(new DeleteDeviceRequest(reply, reply, "AABBCCDDEEFF")); // not bound
        // A delete for an address that was never added is answered with code 1002 and a message,
        // both exposed through APIError.
        assertEquals(1002, ((APIError) error).getErrorCode());
        assertEquals("设备未绑定", ((APIError) error).getMessage());
    }

    @Test
    public void reportsReachTheServer() {
        DeviceConnectErrorRequest connectError = new DeviceConnectErrorRequest(reply, reply);
        // The request's public fields are set before send; the server-side check below confirms
        // the error field arrives unchanged.
        connectError.btAddress = "AABBCCDDEEFF";
        connectError.error = "TIMEOUT";
        connectError.step = "CONNECT";
        connectError.fdqVersion = 1.2;
        assertEquals(0, code(send(connectError)));
        assertEquals("TIMEOUT", StandInServer.lastParams("/device/connectError").get("error"));

        LogReportRequest log = new LogReportRequest(reply, reply);
        log.code = 1;
        // The message holds a newline, a tab and non-ASCII text, so comparing it at the server
        // shows it survived form encoding unchanged.
        log.msg = "java.lang.NullPointerException\n\tat 某处";
        log.crash_time = "crash-2026-01-02-03-04-05-6.log";
        assertEquals(0, code(send(log)));
        assertEquals(log.msg, StandInServer.lastParams("/log/report").get("msg"));

        FeedBackRequest feedBack = new FeedBackRequest(reply, reply);
        feedBack.setContent("连接不稳定", UserSession.getUid());
        assertEquals(0, code(send(feedBack)));
        assertEquals("连接不稳定", StandInServer.lastParams("/feedback").get("content"));
    }

    @Test
    public void buyUrlPointsAtAPageOnThisMachine() throws Exception {
        // On success the listener receives the raw JSON body as a String; the link sits under
        // values.url.
        String url = new JSONObject((String) send(new GetBuyUrlRequest(reply, reply))).getJSONObject("values")
                .getString("url");
        // The URL doubles as the failure message; it must be a loopback address so the test can
        // fetch it right away.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        try (InputStream in = new URL(url).openStream()) {
            // read returns -1 at end of stream, so a value above zero requires a non-empty page
            // whose first byte is non-zero.
            assertTrue(in.read() > 0);
        }
    }

    @Test
    public void logoutIsSentAfterTheSessionIsCleared() {
        UserSession.clearSession(); // as view/LogoutConfirmListener does first
        // Logout must still succeed with code 0 even though the session was emptied first.
        assertEquals(0, code(send(new LogoutAppRequest(reply, reply))));
        assertTrue(StandInServer.received().contains("/user/logout"));
    }

    @Test
    public void tokenLostLogsInAgainByItself() {
        // Token before expiry, kept so the wait below can tell when a new one has been stored.
        String oldToken = UserSession.getOrLoadToken();
        // After this, the server rejects the current token, so the next add comes back as an
        // APIError carrying ErrorCode.TOKEN_LOSE.
        StandInServer.expireTokens();
        assertEquals(ErrorCode.TOKEN_LOSE, ((APIError) send(addDevice("AABBCCDDEEFF"))).getErrorCode());
        // The test never calls signIn again; it polls for up to 10 s until the app stores a
        // different token, and the retried add then succeeds.
        TestApp.await(() -> !oldToken.equals(UserSession.getOrLoadToken()), 10000);
        assertEquals(0, code(send(addDevice("AABBCCDDEEFF"))));
    }

    @Test
    public void aMissingRequiredFieldIsNotSent() {
        // A null address makes the request fail on the client as AuthFailureError, and the server
        // never logs /device/delete.
        DeleteDeviceRequest request = new DeleteDeviceRequest(reply, reply, null);
        assertTrue(send(request) instanceof AuthFailureError);
        assertFalse(StandInServer.received().contains("/device/delete"));
    }

    /**
     * Add request with fixed field values; only the address varies.
     */
    private AddDeviceRequest addDevice(String address) {
        AddDeviceRequest request = new AddDeviceRequest(reply, reply);
        request.version = 1.1;
        request.type = 2;
        request.alertSwitch = 1;
        request.battery = 90;
        request.btAddress = address;
        request.ref = 1;
        request.nickName = "智能钥匙";
        return request;
    }

    /**
     * Clearing first is required, or the await would return at once with the previous answer.
     */
    private Object send(BaseRequest request) {
        reply.clear();
        HttpRequestSender.getInstance().send(request);
        TestApp.await(() -> reply.value != null, 10000);
        // Either a String body from onResponse or a VolleyError from onErrorResponse.
        return reply.value;
    }

    private static int code(Object response) {
        assertNotEquals(null, response);
        try {
            // An error object fails the String cast with ClassCastException; the catch rethrows it
            // as an AssertionError that shows the response text.
            return new JSONObject((String) response).getInt("code");
        } catch (Exception e) {
            throw new AssertionError(String.valueOf(response), e);
        }
    }

    /** What the listener or the error listener received. */
    static final class Reply implements Response.Listener, Response.ErrorListener {
        /**
         * volatile, so a write from the thread that delivers the answer is seen by the await poll
         * on the test thread.
         */
        volatile Object value;

        /**
         * Returns this for chaining; send ignores the result.
         */
        Reply clear() {
            value = null;
            return this;
        }

        @Override
        public void onResponse(Object response) {
            value = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            value = error;
        }
    }
}
