/*
 * Persists QihooAccount records in a private SharedPreferences file, one entry per account QID
 * whose value is the account's JSON encrypted with DES. The static key is built lazily by
 * buildKey, which reads and adds run first so both use the same key. Reads decrypt and parse every
 * entry and skip any that fail; writes replace the entry for the same QID.
 */
package com.qihoo360.accounts.svc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.utils.DesUtil;
import com.qihoo360.accounts.utils.DeviceUtils;
import com.qihoo360.accounts.utils.MD5Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DefaultLocalAccounts implements ILocalAccountsCallback {

    private static final String TAG = "ACCOUNT.LocalAccounts";
    
    /**
     * Preferences file name, set in the constructor and replaceable by setSpName, which only
     * affects later calls.
     */
    private String mSpName; 
    /**
     * Shared by all instances and built once per process; after that the context passed to
     * buildKey no longer changes it.
     */
    private static String sKey;
    
    public DefaultLocalAccounts() {
        mSpName = "qihoo360_accounts_local";
    }
    
    public void setSpName(String sp) {
        mSpName = sp;
    }
    
    @Override
    public QihooAccount[] getSavedAccounts(Context context) {
        buildKey(context);
        SharedPreferences sp = context.getSharedPreferences(mSpName, Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        if ( all == null ) {
            return null;
        }
        Set<String> keySet = all.keySet();
        if ( keySet == null ) {
            return null;
        }
        ArrayList<QihooAccount> accounts = new ArrayList<QihooAccount>();
        Iterator<String> iter = keySet.iterator();
        while ( iter.hasNext() ) {
            String key = iter.next();
            String va = all.get(key).toString();
            if ( TextUtils.isEmpty(va) ) {
                continue;
            }
            // Entries that decrypt to empty text, or whose JSON fails in the QihooAccount
            // constructor, are dropped silently instead of failing the whole read.
            String json = DesUtil.decryptDES(va, sKey);
            if ( TextUtils.isEmpty(json) ) {
                continue;
            }
            try {
                JSONObject object = new JSONObject(json);
                accounts.add(new QihooAccount(object));
            } catch (Throwable t) {
            }
        }
        // Returns null, not an empty array, when no entry could be decrypted and parsed.
        QihooAccount[] rt = (accounts.size() > 0) ? new QihooAccount[accounts.size()] : null;
        if ( accounts.size() > 0 ) {
            accounts.toArray(rt);
        }
        return rt;
    }

    @Override
    public void addAccount(Context context, QihooAccount account) {
        buildKey(context);
        if ( account == null
                || TextUtils.isEmpty(account.mQID)) {
            return;
        }
        JSONObject json = account.toJSONObject();
        if ( json == null ) {
            return ;
        }
        String jsonRt = json.toString();
        if ( TextUtils.isEmpty(jsonRt) ) {
            return ;
        }
        String key = DesUtil.encryptDES(jsonRt, sKey);
        if ( TextUtils.isEmpty(key) ) {
            return ;
        }
        SharedPreferences sp = context.getSharedPreferences(mSpName, Context.MODE_PRIVATE);
        // commit writes synchronously; an existing entry for the same QID is replaced, so saving
        // an account twice keeps one record.
        sp.edit().putString(account.mQID, key).commit();
    }

    @Override
    public void removeAccount(Context context, QihooAccount account) {
        if ( account == null
                || TextUtils.isEmpty(account.mQID)) {
            return ;
        }
        SharedPreferences sp = context.getSharedPreferences(mSpName, Context.MODE_PRIVATE);
        sp.edit().remove(account.mQID).commit();
    }

    @Override
    public boolean isAccountSaved(Context context, QihooAccount account) {
        if ( account != null ) {
            SharedPreferences sp = context.getSharedPreferences(mSpName, Context.MODE_PRIVATE);
            // Checks only that an entry exists for the QID, not that it still decrypts.
            return sp.contains(account.mQID);
        }
        return false;
    }
    
    private static final void buildKey(Context context) {
        if ( TextUtils.isEmpty(sKey) ) {
            // Device id concatenated with the app uid, e.g. uid 10050 appended to the id string;
            // the first 8 characters of its MD5 string become the key, and a fixed literal is used
            // if the digest string is shorter.
            String buffer = DeviceUtils.getDeviceId(context) + context.getApplicationInfo().uid;
            String md5 = MD5Util.getMD5code(buffer);
            if ( md5.length() >= 8 ) {
                sKey = md5.substring(0, 8);
            } else {
                sKey = "changeme";
            }
        }
    }

}
