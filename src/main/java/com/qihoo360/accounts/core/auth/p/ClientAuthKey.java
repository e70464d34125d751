package com.qihoo360.accounts.core.auth.p;

import android.content.Context;

import com.qihoo360.accounts.core.http.HttpHelperUtils;
import com.qihoo360.accounts.svc.QihooServiceController;
import com.qihoo360.accounts.utils.DesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The caller's keys for the sign-in server: its "from" id, the key requests are signed with and
 * the DES key that hides them. Builds the server address and the signed, encrypted request body.
 */
public class ClientAuthKey {

    /**
     * The server is a setting: system property qihoo360.accounts.host (scheme://host[:port]),
     * unless QihooServiceController.setTestHostAddress was called.
     */
    private static final String HOST_PROPERTY = "qihoo360.accounts.host";
    private static final String DEFAULT_HOST = "https://passport.example";

    private final String mFrom;
    private final String mSignKey;
    private final String mCryptKey;

    public ClientAuthKey(String from, String signKey, String cryptKey) {
        mFrom = from;
        mSignKey = signKey;
        mCryptKey = cryptKey;
    }

    /**
     * Adds the parameters every call carries: method, from, v (the host app's version), format.
     */
    public void buildCommonParams(Context context, String method, ArrayList params) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        params.add(new BasicNameValuePair("method", method));
        params.add(new BasicNameValuePair("from", mFrom));
        params.add(new BasicNameValuePair("v", version != null ? version : ""));
        params.add(new BasicNameValuePair("format", "json"));
    }

    public URI buildUri() throws URISyntaxException {
        String base;
        if (QihooServiceController.sTestHost != null) {
            base = QihooServiceController.sTestProtocol + "://" + QihooServiceController.sTestHost;
        } else {
            base = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        }
        return new URI(base + "/api.php");
    }

    /**
     * The POST body: parad = DES("k=urlencoded(v)&...&sig=..." sorted by key) and from.
     */
    public List getCryptedParams(ArrayList params) {
        String sig = HttpHelperUtils.getSign(params, mSignKey);

        ArrayList<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
        Collections.sort(sorted, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder query = new StringBuilder();
        try {
            for (NameValuePair pair : sorted) {
                String value = pair.getValue() != null ? pair.getValue() : "";
                query.append(pair.getName()).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
        }
        query.append("sig=").append(sig);

        List result = new ArrayList();
        result.add(new BasicNameValuePair("parad", DesUtil.encryptDES(query.toString(), mCryptKey)));
        result.add(new BasicNameValuePair("from", mFrom));
        return result;
    }
}
