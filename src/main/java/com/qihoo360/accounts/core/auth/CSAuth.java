package com.qihoo360.accounts.core.auth;

import android.content.Context;

import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterAuthCS;

import java.util.List;

/**
 * authenticate interface for client server
 *
 */
public class CSAuth {

    private static final String TAG = "ACCOUNT.CSAuth";
    
    protected static final boolean DEBUG = false;
    
    private final ClientAuthKey mAuthKey;
    private final Context mContext;
    
    /*package*/ final IAuthListener mListener;
    
    public CSAuth(Context c, ClientAuthKey authKey, IAuthListener listener) {
    	mContext = c;
    	mAuthKey = authKey;
    	mListener = listener;
    }
    
    /**
     * Each call builds a new request and runs it asynchronously. Overlapping calls are not
     * prevented here.
     */
    public void authServer(String serviceToken) {
        UserCenterAuthCS auth = new UserCenterAuthCS(mContext, mAuthKey, serviceToken);
        
        RequestCSWrapper requestCSWrapper = new RequestCSWrapper(mContext, auth);
        requestCSWrapper.execute();
    }
    
    public interface IAuthListener {
        public void onAuthSuccess(List results);
        public void onAuthFailed(int errType, int errCode, String errMsg);
    }
}
