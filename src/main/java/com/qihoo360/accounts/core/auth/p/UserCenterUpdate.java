/*
 * Builds the POST request for the CommonAccount.getUserInfo method, sent with the Q and T cookie
 * values. The constructor joins the requested field names into one comma-separated "fields"
 * parameter. It adds "head_type" when a size code is given, then passes the list with METHOD to
 * ClientAuthKey.buildCommonParams. The getters only read the state set up there.
 */
package com.qihoo360.accounts.core.auth.p;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.core.http.IHttpPostHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class UserCenterUpdate implements IHttpPostHelper {
    
    private static final String TAG = "ACCOUNT.UserCenterUpdate";
    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    
    private final String mQ;
    private final String mT;

    /**
     * If empty, no "fields" parameter is sent.
     */
    private final HashSet mFields;
    
    /**
     * If empty, no "head_type" parameter is sent.
     */
    private final String mHeadType;
    
    public static final String HEAD_DEFAULT = "";
    public static final String HEAD_20X20 = "a";
    public static final String HEAD_48X48 = "s";
    public static final String HEAD_64X64 = "m";
    public static final String HEAD_100X100 = "b";
    public static final String HEAD_150X150 = "q";

    public static final String METHOD = "CommonAccount.getUserInfo";

    private final ArrayList mParams;

    /**
     * @param fields possible values: username|loginemail|nickname|head_pic|head_flag|secmobile|secemail
     * @param headType possible values: a s m b q. See HEAD_20X20, HEAD_48X48, HEAD_64X64, HEAD_100X100, HEAD_150X150
     */
    public UserCenterUpdate(Context context, ClientAuthKey client, String q, String t, Set fields, String headType) {
        mContext = context;
        mAuthKey = client;

        mQ = q;
        mT = t;

        // qid is added only when the caller asks for at least one field. A null or empty set
        // leaves mFields empty, so no fields parameter is sent. The set also drops duplicate
        // names.
        mFields = new HashSet();
        if (fields != null && fields.size() > 0) {
            mFields.add("qid");
            mFields.addAll(fields); 
        }
        
        mHeadType = headType;

        mParams = new ArrayList();
        
        if (mFields.size() > 0) {
            /**
             * Built fields
             */
            String s = "";
            // Joins with commas in HashSet iteration order, which is unspecified: asking for
            // {nickname} gives either "qid,nickname" or "nickname,qid".
            for (Iterator it = mFields.iterator(); it.hasNext();) {
                if (!TextUtils.isEmpty(s)) {
                    s += ",";
                }
                s += it.next();
            }
            mParams.add(new BasicNameValuePair("fields", s));
        }

        // HEAD_DEFAULT is the empty string, so passing it or null sends no head_type.
        if (!TextUtils.isEmpty(mHeadType)) {
            mParams.add(new BasicNameValuePair("head_type", mHeadType));
        }
        mAuthKey.buildCommonParams(mContext, METHOD, mParams);
    }
    
    @Override
    public URI getUri() {
        URI uri = null;
        try {
            uri = mAuthKey.buildUri();
        } catch (Exception e) {
        }
        return uri;
    }

    @Override
    public String getCookie(Map sentIds) {
        // For example, q "abc" and t "xyz" give "Q=abc; T=xyz".
        String cookie = "Q=" + mQ + "; T=" + mT;
        return cookie;
    }

    @Override
    public List getCryptedParams() {
        return mAuthKey.getCryptedParams(mParams);
    }

}
