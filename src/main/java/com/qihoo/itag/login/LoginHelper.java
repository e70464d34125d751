/*
 * Static helpers around login. It parses a server JSON reply into an Account, stores one account
 * as the sole saved account and reloads the session from the database, starts a version check, and
 * starts a background re-login from session values. The re-login goes through LoginRequest, so its
 * result arrives through the Handler created in autoLogin.
 */
package com.qihoo.itag.login;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.qihoo.itag.MainApplication;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.db.dao.AccountManager;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.CheckVersionRequest;
import com.qihoo.itag.ui.login.VersionUpdateActivity;
import com.qihoo.itag.util.NetworkUtils;
import com.qihoo360.accounts.utils.MD5Util;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginHelper
{
    
    // 打开版本更新页面；从应用上下文启动，需要新任务标志
    static void showVersionUpdate(boolean showIgnoreCheck){
        Intent intent = new Intent(MainApplication.getInstance().getAppContext(), VersionUpdateActivity.class);
        intent.putExtra("show_ignore_check", showIgnoreCheck);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getInstance().getAppContext().startActivity(intent);
    }
    
    /**
     * Returns a filled Account or null. The result is null when the input is empty, "code" is not
     * 0, "values" is empty, or any JSON read fails (for example, a missing key).
     */
    public static Account parseAccount(String json, String uid, String q, String t){
        Account result = null;
        if(!TextUtils.isEmpty(json)){
            // The uid, q and t arguments are stored as given; everything else comes from the JSON.
            Account account = new Account();
            account.setUid(uid);
            account.setT(t);
            account.setQ(q);
            try
            {
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj.getInt("code") == 0){
                    // "values" is read as a string and parsed again as its own JSON object, and
                    // "userinfo" is handled the same way.
                    json = jsonObj.getString("values");
                    if (!TextUtils.isEmpty(json))
                    {
                        jsonObj = new JSONObject(json);
                        
                        account.setToken(jsonObj.getString("token"));
                        
                        json = jsonObj.getString("userinfo");
                        jsonObj = new JSONObject(json);
                        // "qid" must be numeric in the JSON; it is stored as its decimal string,
                        // so 42 becomes "42".
                        account.setQid(String.valueOf(jsonObj.getInt("qid")));
                        account.setUname(jsonObj.getString("userName"));
                        account.setNname(jsonObj.getString("nickName"));
                        account.setRname(jsonObj.getString("realName"));
                        account.setImageId(jsonObj.getString("imageId"));
                        account.setImageUrl(jsonObj.getString("imageUrl"));
                        account.setTheme(jsonObj.getString("theme"));
                        account.setSrc(jsonObj.getString("src"));
                        account.setType(jsonObj.getInt("type"));
                        account.setLoginEmail(jsonObj.getString("loginEmail"));
                        account.setLoginTime(jsonObj.getLong("loginTime"));
                        account.setLm(jsonObj.getString("lm"));
                        // The result is assigned only after every field has been read, so a
                        // partial parse never leaks out.
                        result = account;
                    }
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Null is ignored. The timestamp is the current time in milliseconds.
     */
    public static void saveAccount(Account account){
        if(account != null){
            account.setTimestamp(Calendar.getInstance().getTimeInMillis());
            // Deleting first leaves exactly this account in the store. The session reload comes
            // after the add so that it sees the new row.
            AccountManager.getInstance().deleteAccounts();
            AccountManager.getInstance().addAccount(account);
            UserSession.loadFromDatabase();    
        }
    }
    
    /**
     * Failures are discarded by NoopErrorListener; only a successful reply reaches
     * VersionCheckListener, which receives the flag.
     */
    public static void checkVersion(boolean need){
        Response.ErrorListener errorListener = new NoopErrorListener();
        CheckVersionRequest r = new CheckVersionRequest(new VersionCheckListener(need), errorListener);
        HttpRequestSender.getInstance().send(r);
    }
    
    /**
     * 网络可用时，用当前会话的账户在后台重新登录
     */
    public static void autoLogin(){
        // Without a network, nothing is sent and no callback fires.
        boolean isnet = NetworkUtils.isNetworkAvailable();
        if(isnet){
            String uid = UserSession.getUid();
            String ud = UserSession.getDeviceId();
            // The password sent is the MD5 of the device id, not a user-entered password.
            String passMd5 = MD5Util.getMD5code(ud);
            
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, and the results come back there.
            LoginRequest req = new LoginRequest(new Handler(), uid, passMd5);
            req.setToken("1");
            String mobile = "";
            String captcha = "";
            String loginType = "1";
            req.setLoginExtras(mobile, captcha, loginType);
            req.setCallback(new LoginManager());
            req.execute();
        }
    }
    

}
