package com.qihoo360.accounts.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.qihoo360.accounts.Recorder;
import com.qihoo360.accounts.core.auth.i.ILoginListener;
import com.qihoo360.accounts.core.auth.i.IModifyPwdListener;
import com.qihoo360.accounts.core.auth.i.IRefreshListener;
import com.qihoo360.accounts.core.auth.i.IRequestListener;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The account SDK refreshes the user and changes the nickname and the password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserTest {
    private static final String USER = "13700000003";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final Looper mLooper = Looper.getMainLooper();
    private final Recorder mRecorder = new Recorder();
    private UserTokenInfo mUser;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        // abc123 is the password the password test later replaces with xyz789 and then logs in
        // with.
        StandInServer.createAccount(USER, "abc123");
        mUser = login("abc123");
    }

    /**
     * Logs USER in with the given password and returns the UserTokenInfo that the success callback
     * carried; any other first callback fails the test at the assertEquals.
     */
    private UserTokenInfo login(String password) {
        new Login(mContext, Recorder.key(), mLooper, mRecorder.as(ILoginListener.class)).login(USER, password, null, null);
        assertEquals("onLoginSuccess", mRecorder.next());
        return mRecorder.arg(0);
    }

    /**
     * Asks for the nickname and secmobile fields of USER with the given q and t; the caller reads
     * whether success or onInvalidQT came back.
     */
    private void refresh(String q, String t) {
        new RefreshUser(mContext, Recorder.key(), mLooper, mRecorder.as(IRefreshListener.class))
                .refresh(USER, q, t, new HashSet<String>(Arrays.asList("nickname", "secmobile")), "s");
    }

    @Test
    public void refreshThenNicknameChangeShows() {
        refresh(mUser.q, mUser.t);
        assertEquals("onRefreshSuccess", mRecorder.next());
        UserTokenInfo info = mRecorder.arg(0);
        assertEquals(mUser.qid, info.qid);
        // The secure phone number asked for as secmobile comes back as the account's own number.
        assertEquals(USER, info.mSecPhoneNumber);

        new ModifyNickname(mContext, Recorder.key(), mLooper, mRecorder.as(IRequestListener.class))
                .request(mUser.q, mUser.t, " 小明 ");
        assertEquals("onRequestSuccess", mRecorder.next());
        refresh(mUser.q, mUser.t);
        assertEquals("onRefreshSuccess", mRecorder.next());
        assertEquals("小明", ((UserTokenInfo) mRecorder.arg(0)).mNickname);
    }

    @Test
    public void passwordChangeGivesNewTokensAndVoidsTheOldOnes() {
        ModifyPwd modify = new ModifyPwd(mContext, Recorder.key(), mLooper, mRecorder.as(IModifyPwdListener.class));
        // A wrong old password gives the error callback with 10000 and 1038 and leaves the
        // password as it was, so the next request with abc123 can still succeed.
        modify.request(USER, "wrong", "xyz789");
        assertEquals("onModifyPwdError 10000 1038", mRecorder.next());

        modify.request(USER, "abc123", "xyz789");
        assertEquals("onModifyPwdSuccess", mRecorder.next());
        // The success callback's first argument is the new Q token: it must be non-empty and
        // differ from the one that login gave.
        String q = mRecorder.arg(0);
        assertTrue(q.length() > 0 && !q.equals(mUser.q));

        // The tokens from before the change must now be refused, while the new password logs in to
        // the same qid.
        refresh(mUser.q, mUser.t);
        assertEquals("onInvalidQT", mRecorder.next());
        assertEquals(mUser.qid, login("xyz789").qid);
    }
}
