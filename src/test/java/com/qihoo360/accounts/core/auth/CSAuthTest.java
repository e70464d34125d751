/*
 * Grants one package and signature pair on StandInServer and asks CSAuth about three applications
 * that differ in package or signature; only the exact pair gets the granted flags. The test then
 * points the SDK at a port with no server to check the failure callback. The finally block
 * restores the host so that later tests reach StandInServer again.
 */
package com.qihoo360.accounts.core.auth;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.qihoo360.accounts.Recorder;
import com.qihoo360.accounts.core.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.core.auth.p.model.CsAuthServer;
import com.qihoo360.accounts.svc.QihooServiceController;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The account SDK's server auth: the server tells which sharing permissions each application has. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CSAuthTest {

    private static CsAuthServer app(String pkg, String sig) {
        CsAuthServer server = new CsAuthServer(sig, pkg, "1");
        // The id is derived from the package name so that a result can be matched back to its
        // request.
        server.id = pkg.hashCode();
        return server;
    }

    @Test
    public void serverGrantsPerPackageAndSignature() {
        StandInServer.start();
        StandInServer.reset();
        StandInServer.grantCs("com.example.reader", "ab12", 1 | 4);
        Recorder recorder = new Recorder();
        CSAuth auth = new CSAuth(RuntimeEnvironment.getApplication(), Recorder.key(),
                recorder.as(CSAuth.IAuthListener.class));

        auth.authServer(CsAuthServer.toJson(Arrays.asList(app("com.example.reader", "ab12"),
                app("com.example.other", "ab12"), app("com.example.reader", "cd34"))));
        assertEquals("onAuthSuccess", recorder.next());
        List<CsAuthResult> results = recorder.arg(0);
        assertEquals(3, results.size());
        assertEquals("com.example.reader".hashCode(), results.get(0).id);
        // 1 | 4 is 5, so the granted flags come back unchanged for the matching pair.
        assertEquals(5, results.get(0).flags);
        // Both the pair with the same signature and another package and the pair with the same
        // package and another signature get 0.
        assertEquals(0, results.get(1).flags);
        assertEquals(0, results.get(2).flags);

        QihooServiceController.setTestHostAddress("http", "127.0.0.1:1");
        try {
            auth.authServer("[]");
            assertEquals("onAuthFailed 10001 20107", recorder.next());
        } finally {
            QihooServiceController.setTestHostAddress(null, null);
        }
    }
}
