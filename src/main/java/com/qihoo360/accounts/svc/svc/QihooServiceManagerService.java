/*
 * Binder service that lets other apps add, list, remove, attach and detach accounts and read or
 * write per-account user data, gated by per-package permissions. The account calls check a
 * stop-flag file first, and every account and user-data call goes through
 * enforceCallingPermission, which looks up the caller's entry in mPermissionMap. An app gets that
 * entry by calling authClient, which verifies its signature locally and then queues a server check
 * through mHandler. The server answer arrives in AuthClientListener, which updates the same
 * synchronized map and persists it. The map is loaded from a JSON file in the app's files
 * directory at construction and written back by saveClientList, including on close.
 */
package com.qihoo360.accounts.svc.svc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo360.accounts.IQihooAccountManager;
import com.qihoo360.accounts.IQihooAmResponse;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.core.auth.CSAuth;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.model.CsAuthServer;
import com.qihoo360.accounts.extra.AppPermissionInfo;
import com.qihoo360.accounts.extra.SignatureParser;
import com.qihoo360.accounts.svc.QihooServiceController;
import com.qihoo360.accounts.svc.m.AccountsModel;
import com.qihoo360.accounts.utils.CertUtils;
import com.qihoo360.accounts.utils.QihooTextUtils;
import com.qihoo360.accounts.utils.ServiceFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QihooServiceManagerService extends IQihooAccountManager.Stub {
    private static final String TAG = "ACCOUNT.QihooServiceManagerService";

    /**
     * Longest value, in chars, that setUserData stores; longer values are rejected with code
     * 20018.
     */
    private static final int MAX_USER_DATA_LENGTH = 128;
    /**
     * Must match the case handled in AuthHandler.handleMessage.
     */
    private static final int MSG_AUTH_CLIENT_BY_SERVER = 1;

    final Context mContext;
    AccountsModel mModel;
    /**
     * Package name to AppPermissionInfo, shared with AuthClientListener and wrapped as a
     * synchronized map; iterating it must hold its lock, as saveClientList does.
     */
    final Map mPermissionMap;

    private final PackageManager mPackageManager;

    /**
     * Built during construction, so the no-arg Handler binds to the constructing thread's Looper,
     * which that thread must have.
     */
    private final Handler mHandler = new AuthHandler (this);

    QihooServiceManagerService(Context context, AccountsModel model) {
        mContext = context;
        mModel = model;
        // Restores permissions persisted by saveClientList; a missing or unreadable file gives an
        // empty map, so other apps must call authClient again.
        mPermissionMap = Collections.synchronizedMap(loadClientList(mContext));
        mPackageManager =context.getPackageManager();
    }

    /**
     * Entries that authClient adds reach disk only here or when a server answer triggers a save.
     */
    public final void close() {
        saveClientList(mContext, mPermissionMap);
    }

    /**
     * Launches an add-account activity for the caller rather than adding directly; response must
     * be non-null and the caller needs the read bit (4).
     */
    @Override
    public void addAccount(Bundle args, final String packageName, IQihooAmResponse response) {
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }

        checkServiceStatus();
        enforceCallingPermission(packageName, Binder.getCallingUid(), 4, response);

        // Captured before clearCallingIdentity, which resets the calling uid and pid to this
        // process's own.
        final int callingPid = Binder.getCallingPid();
        final int callingUid =  Binder.getCallingUid();

        if (args == null) {
            args = new Bundle();
        }

        // Passes the original caller's uid, pid and package to the launched activity as extras.
        args.putInt("inner_request_uid", callingUid);
        args.putInt("inner_request_pid", callingPid);
        args.putString("inner_package_name", packageName);

        // Starts the activity under this process's identity; finally restores the caller's
        // identity even if startActivity throws.
        final long identityToken = clearCallingIdentity();
        try {
            Intent intent = new Intent();
            // Starting an activity from a non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (args != null) {
                final ComponentName componentName;
                // One specific add_type value selects the debug activity; any other value,
                // including an absent key read as 0, uses the built-in one.
                if (args.getInt("add_type") == -2147418113) {
                    componentName = new ComponentName(mContext.getApplicationInfo().packageName, "com.qihoo360.accounts.core.a.DebugAddAccountActivity");
                } else {
                    componentName = new ComponentName(mContext.getApplicationInfo().packageName, "com.qihoo360.accounts.core.a.BuiltinAddAccountActivity");
                }

                intent.setComponent(componentName);
                intent.putExtras(args);
            }
            mContext.startActivity(intent);
        } finally {
            restoreCallingIdentity(identityToken);
        }
    }

    /**
     * Needs read permission; the model filters by the caller's package name.
     */
    @Override
    public QihooAccount[] getAccounts(final String packageName, IQihooAmResponse response) {
        checkServiceStatus();
        enforceCallingPermission(packageName, Binder.getCallingUid(), 4, response);

        return mModel.getAccounts(packageName);
    }
    
    @Override
    public void removeAccount(QihooAccount account, final String packageName, IQihooAmResponse response) {
        checkServiceStatus();
        // Removal needs the write bit (8), while attach and detach need only read (4).
        enforceCallingPermission(packageName, Binder.getCallingUid(), 8, response);

        mModel.removeAccount(account);
    }

    @Override
    public boolean attachAccount(QihooAccount account, final String packageName,
            IQihooAmResponse response) {
        checkServiceStatus();
        enforceCallingPermission(packageName, Binder.getCallingUid(), 4, response);

        return mModel.attachAccount(account, packageName);
    }

    @Override
    public boolean detachAccount(QihooAccount account, final String packageName,
            IQihooAmResponse response) {
        checkServiceStatus();
        enforceCallingPermission(packageName, Binder.getCallingUid(), 4, response);

        return mModel.detachAccount(account, packageName);
    }

    /**
     * 校验签名，是否有权限接入 SSO
     * 
     * @param target
     *            需要校验签名的客户端包名
     */
    @Override
    public void authClient(String target, IQihooAmResponse response) throws RemoteException {
        // The target must be one of the packages registered to the calling uid, so a caller can
        // only authorize a package it owns.
        if (!isValidCallingPackage(target)) {
            if (null != response) {
                response.onError(10002, 20008, null);
            }
            return;
        }
        
        final int callUid = Binder.getCallingUid();
        // Calls from this process, and a target equal to this app's package, succeed at once with
        // no signature check or server round trip.
        if (Process.myUid() == callUid) {
            if (null != response) {
                response.onResult(null);
            }
            return;
        }

        if (mContext.getPackageName().equals(target)) {
            if (null != response) {
                response.onResult(null);
            }
            return;
        }
        
        SignatureParser parser = new SignatureParser(target);
        // Local check: the signature must verify and the permissions parsed from it must grant
        // client access.
        if (parser.verify(mContext) && parser.getAppPermissionInfo().hasClientPermission()) {
            AppPermissionInfo info =(AppPermissionInfo) mPermissionMap.get(target);
            // An existing entry lacking client permission, such as one the server denied earlier,
            // is kept and the call fails; otherwise the locally parsed permissions replace it.
            if (null == info || info.hasClientPermission()) {
                mPermissionMap.put(target, parser.getAppPermissionInfo());
                // 回调通知认证成功
                if (null != response) {
                    response.onResult(null);
                }
            }
            else {
                if (null != response) {
                    response.onError(10002, 20008, null);
                }
            }
            // 发消息，从服务器端验证该客户端的权限
            mHandler.obtainMessage(MSG_AUTH_CLIENT_BY_SERVER, target).sendToTarget();
        } else {
            // Stores an invalid-permission entry so the target is no longer unknown to
            // enforceCallingPermission.
            AppPermissionInfo info = AppPermissionInfo.createInvalidPermission(target);
            mPermissionMap.put(target, info);
            // 回调通知认证失败
            if (null != response) {
                response.onError(10002, 20008, null);
            }
        }
    }

    /**
     * Needs read permission; an empty key is reported with 20015 and returns null.
     */
    @Override
    public String getUserData(QihooAccount account, String key, final String packageName, IQihooAmResponse response) {
        enforceCallingPermission(packageName, Binder.getCallingUid(), 4, response);

        // The error goes through response when one exists; with no response to notify, it is
        // thrown instead.
        if (TextUtils.isEmpty(key)) {
            if (response == null) {
                throw new IllegalArgumentException("key is null!");
            }

            errorNotify(response, 10002, 20015, null);
            return null;
        }

        return mModel.getUserData(account, key);
    }

    @Override
    public void setUserData(QihooAccount account, String key, String value, final String packageName,  IQihooAmResponse response) {
        // Needs write permission (8).
        enforceCallingPermission(packageName, Binder.getCallingUid(), 8, response);

        if (TextUtils.isEmpty(key)) {
            if (response == null) {
                throw new IllegalArgumentException("key is null!");
            }

            errorNotify(response, 10002, 20015, null);
            return;
        }

        // Null values pass this check and reach the model; a 129-char value is rejected with 20018
        // and not stored.
        if (value != null && value.length() > MAX_USER_DATA_LENGTH) {
            if (response != null) {
                errorNotify(response, 10002, 20018, null);
            }
            return;
        }

        mModel.setUserData(account, key, value);
    }

    /**
     * Existence of the stop-flag file makes every guarded account call throw before doing
     * anything.
     */
    private final void checkServiceStatus() {
        File file = ServiceFileUtils.getStopFlagFile(mContext);
        if (file != null && file.exists()) {
            throw new IllegalStateException("disabled service do nothing");
        }
    }
    
    /**
     * Returns normally when the caller holds the requested bits of permission (4 = read, 8 =
     * write); otherwise notifies response and throws SecurityException. Checks run in order: same
     * process passes; target not owned by caller gives 20008; this app's own package passes; no
     * map entry gives 20007; invalid entry 20008; no client permission 20009; missing read 20010;
     * missing write 20011. For example, permission 8 for a client holding only read ends at 20011.
     */
    private final void enforceCallingPermission(String target, int requestUid, int permission, IQihooAmResponse response) {
        final int currentUid = Process.myUid();
        if (currentUid == requestUid) {
            return;
        }
        if (!isValidCallingPackage(target)) {
            if (null!= response) {
                errorNotify(response, 10002, 20008, null);
            }
            
            throw new SecurityException("Not invalid package!");
        }
        // Requests naming this app's own package skip all map checks.
        if (!mContext.getPackageName().equals(target)) {
            AppPermissionInfo info = (AppPermissionInfo) mPermissionMap.get(target);
            if (null == info) {
                if (null!= response) {
                    errorNotify(response, 10002, 20007, null);
                }
                // 未调用 authClient(String, IQihooAmResponse) 接口
                throw new SecurityException("Must authClient before use!");
            }

            if (info.isInvalidPermission()) {
                if (null!= response) {
                    errorNotify(response, 10002, 20008, null);
                }
                // 无权限
                throw new SecurityException("Permission Deny! Not valid client app!");
            }
            if (!info.hasClientPermission()) {
                if (null != response) {
                    errorNotify(response, 10002, 20009, null);
                }
                // 无客户端访问权限
                throw new SecurityException("Permission Deny! Need client permission!");
            }
            // Bits are tested independently, so permission 12 would need both read and write.
            if ((permission & 4) != 0 && !info.hasReadPermission()) {
                if (null != response) {
                    errorNotify(response, 10002, 20010, null);
                }
                // 无读权限
                throw new SecurityException("Permission Deny! Need read permission!");
            }
            if ((permission & 8) != 0 && !info.hasWritePermission()) {
                if (null != response) {
                    errorNotify(response, 10002, 20011, null);
                }
                // 无写权限
                throw new SecurityException("Permission Deny! Need write permission!");
            }
        }
    }

    /**
     * Called on the handler thread; builds a one-entry request for target and starts CSAuth, whose
     * listener records the server's answer. An empty target does nothing; missing auth key
     * parameters or no public key for the target throw.
     */
    final void handleAuthClientByServer(String target) {
        if (!QihooTextUtils.isEmpty(target)) {
            String from = QihooServiceController.getAuthKeyFrom();
            String signKey = QihooServiceController.getAuthKeySignKey();
            String cryptKey = QihooServiceController.getAuthKeyCryptKey();

            // All three auth key parameters must be non-empty before any server check can run.
            if (QihooTextUtils.isEmpty(from) || QihooTextUtils.isEmpty(signKey) || QihooTextUtils.isEmpty(cryptKey)) {
                throw new IllegalArgumentException("Auth Key Parameters must be set!" +
                    "Have you called QihooServiceController.initAuthKeyParameter ?");
            }

            ClientAuthKey authKey = new ClientAuthKey(from, signKey, cryptKey);

            final List<CsAuthServer> ssoServers = new ArrayList<CsAuthServer>();
            CsAuthServer as = new CsAuthServer();

            // Only the target's first public key is sent.
            String[] sig = CertUtils.getPublicKeys(mContext, target);
            if (sig == null || sig.length <= 0) {
                throw new IllegalArgumentException("can't fetch public key");
            }

            as.sig = sig[0];
            // AuthClientListener compares the result id against this hash to match the answer to
            // this request.
            as.id = target.hashCode();
            as.pkg = target;
            try {
                PackageManager pm = mContext.getPackageManager();
                // If the package is not found, ver stays unset and the request is still sent.
                PackageInfo pi = pm.getPackageInfo(target, 0);
                as.ver = Integer.toString(pi.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }
            ssoServers.add(as);

            AuthClientListener listener = new AuthClientListener(this, as);

            CSAuth authApi = new CSAuth(mContext, authKey, listener);
            // The one-entry list is serialized to JSON for CSAuth.authServer; the outcome goes to
            // listener.
            String json = CsAuthServer.toJson(ssoServers);
            authApi.authServer(json);
        }
    }

    /**
     * True only when packageName is non-empty and appears among the packages sharing the uid of
     * the current Binder caller.
     */
    private final boolean isValidCallingPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            final int uid =  Binder.getCallingUid();
            String[] packages = mPackageManager.getPackagesForUid(uid);

            if (packages == null || packages.length <= 0) {
                return false;
            }

            for (int i = 0; i < packages.length; ++i) {
                if (packageName.equals(packages[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * RemoteException from a dead callback is dropped so the caller still reaches its own throw or
     * return.
     */
    private final void errorNotify(IQihooAmResponse response, int innerError, int code, String message) {
        try {
            response.onError(innerError, code, message);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Reads the file as one JSON array of SSOClientInfo objects keyed by pkg; an IO or JSON error
     * keeps the entries parsed before it.
     */
    private HashMap loadClientList(Context context) {
        HashMap result = new HashMap();
        // Same path that saveClientList writes.
        String path = context.getFilesDir().getPath() + "/qihoo360_accounts_client_blacklist.dat";
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                byte[] buffer = new byte[fin.available()];
                fin.read(buffer);
                fin.close();

                String json = new String(buffer);

                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SSOClientInfo info = SSOClientInfo.fromJsonObject(jsonObject);

                    AppPermissionInfo perm = new AppPermissionInfo(info.mId, info.mFlag, info.mValues, info.mBody);
                    // A later entry with the same pkg replaces an earlier one.
                    result.put(info.pkg, perm);
                }
            } catch (IOException e) {
            } catch (JSONException e) {
            } 
        }
        return result;
    }

    /**
     * Copies the entries under the map's lock, then builds JSON and overwrites the file outside
     * it, so map writers wait only during the copy; write errors are ignored.
     */
    final void saveClientList(Context context, Map permission) {
        List<SSOClientInfo> infos = new ArrayList<SSOClientInfo>();
        synchronized (permission) {
            Iterator iter = permission.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                Object val = permission.get(key);
                AppPermissionInfo perm = (AppPermissionInfo) val;
                SSOClientInfo info = new SSOClientInfo();
                info.pkg = (String) key;
                info.mId = perm.getId();
                info.mFlag = perm.getFlag();
                info.mValues = perm.getValues();
                info.mBody = perm.getBody();
                infos.add(info);
            }
        }

        JSONArray jsonArray = new JSONArray();

        for (SSOClientInfo info : infos) {
            JSONObject obj = info.toJsonObject();
            jsonArray.put(obj);
        }

        String path = context.getFilesDir().getPath() + "/qihoo360_accounts_client_blacklist.dat";
        File file = new File(path);

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            fos.write(jsonArray.toString().getBytes());
            fos.flush();
        } catch (IOException e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
