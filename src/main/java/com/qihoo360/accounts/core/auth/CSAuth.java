/*
 * Asks the user center to authorize a service token and reports per-application results to an
 * IAuthListener. authServer builds a UserCenterAuthCS request and runs it through
 * RequestCSWrapper. Its callbacks call the listener directly, with no handler hop. Errors map to
 * three types: 10001 with the wrapper's code for transport failures, 10002 with 20001 for
 * unparseable JSON, and 10000 with the server's errno and message.
 */
package com.qihoo360.accounts.core.auth;

import android.content.Context;

import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterAuthCS;
import com.qihoo360.accounts.core.auth.p.model.AuthInfo;
import com.qihoo360.accounts.core.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.core.http.IHttpPostHelper;
import com.qihoo360.accounts.core.http.p.AsyncStringPostRequestWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
     * Each call starts a new, independent request; nothing here cancels or tracks an earlier one.
     */
    public void authServer(String serviceToken) {
        UserCenterAuthCS auth = new UserCenterAuthCS(mContext, mAuthKey, serviceToken);
        
        RequestCSWrapper requestCSWrapper = new RequestCSWrapper(mContext, auth);
        requestCSWrapper.execute();
    }
    
    /**
     * Sends the request and hands the server's grants, one CsAuthResult per application (array
     * "data"), to mListener.
     */
    class RequestCSWrapper extends AsyncStringPostRequestWrapper {

        RequestCSWrapper(Context context, IHttpPostHelper httpPostHelper) {
            super(context, httpPostHelper);
        }

        @Override
        public void exceptionCaught(int errCode) {
            mListener.onAuthFailed(10001, errCode, null);
        }

        @Override
        protected void dataArrival(String data) {
            AuthInfo info = new AuthInfo(AuthInfo.NOT_INITIALIZE);
            JSONArray apps = null;
            try {
                JSONObject json = new JSONObject(data);
                info.from(json);
                apps = json.optJSONArray("data");
            } catch (JSONException e) {
                mListener.onAuthFailed(10002, 20001, null);
                return;
            }
            // Checked only after a clean parse, so a non-zero errno is reported even if a data
            // array is present.
            if (info.errno != 0) {
                mListener.onAuthFailed(10000, info.errno, info.errmsg);
                return;
            }
            // Built fresh for each response, so results from one call never mix with another.
            info.mAppList = new ArrayList();
            // A missing data array leaves the list empty, so success is reported with zero results
            // instead of an error.
            for (int i = 0; apps != null && i < apps.length(); i++) {
                CsAuthResult result = new CsAuthResult();
                result.from(apps.optJSONObject(i));
                info.mAppList.add(result);
            }
            mListener.onAuthSuccess(info.mAppList);
        }
    }

    public interface IAuthListener {
        public void onAuthSuccess(List results);
        public void onAuthFailed(int errType, int errCode, String errMsg);
    }
}
