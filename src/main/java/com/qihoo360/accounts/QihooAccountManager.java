/*
 * Finds an installed account service, checks it, binds to it over IPC and forwards account calls
 * to it. The constructor posts work to a handler on the main looper. There a server-auth pass
 * filters the registered services by signature, permission and a stored black list. A bind request
 * then picks the candidate with the earliest recorded install, create or modify time. After the
 * connection, the client authenticates itself with the service, and only a successful result tells
 * the caller's listener that it is connected, through a second handler on the caller's looper.
 * Account methods wrap the bound interface: while unbound they return null, false or nothing, and
 * they rethrow remote failures as RuntimeException.
 */
package com.qihoo360.accounts;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo360.accounts.cli.CsStore;
import com.qihoo360.accounts.cli.QihooServiceDescription;
import com.qihoo360.accounts.cli.QihooServicesCache;
import com.qihoo360.accounts.cli.RegisteredServicesCache;
import com.qihoo360.accounts.core.auth.CSAuth;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.core.auth.p.model.CsAuthServer;
import com.qihoo360.accounts.exception.MultimSimSupportLibNotInstalledException;
import com.qihoo360.accounts.extra.AppPermissionInfo;
import com.qihoo360.accounts.extra.SignatureParser;
import com.qihoo360.accounts.svc.QihooServiceController;
import com.qihoo360.accounts.utils.CertUtils;
import com.qihoo360.accounts.utils.MultiSimUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QihooAccountManager {
    private static final String TAG = "ACCOUNT.QihooAccountManager";
    
    /**
     * Application context, so this object never holds a reference to the Activity that was passed
     * in.
     */
    final Context mContext;
    final IQihooAmListener mListener;
    
    /**
     * Null until handleConnected gets a usable interface, and set back to null by unbind; each
     * public account method checks it first.
     */
    private IQihooAccountManager mService;
    
    /**
     * Codes for mLogicHandler; UI_MSG_* codes below go to mCallbackHandler instead, so the shared
     * value 1 does not clash.
     */
    private static final int MSG_REQ_BIND = 1;
    private static final int MSG_CONNECTED = 11;
    private static final int MSG_DISCONNECTED = 12;
    
    // 认证相关消息
    private static final int MSG_AUTH_SERVER = 21;
    private static final int MSG_AUTH_CLIENT = 22;
    private static final int MSG_AUTH_CLIENT_ERROR = 23;
    private static final int MSG_AUTH_CLIENT_SUCCESS = 24;
    
    private static final int UI_MSG_CONNECTED = 1;
    private static final int UI_MSG_DISCONNECTED = 2;
    private static final int UI_MSG_ERROR = 3;

    /**
     * Runs on the main looper and serialises auth, bind, connect and disconnect steps so they
     * never overlap.
     */
    final LocalHandler mLogicHandler;
    /**
     * Runs on the looper given to the constructor, so IQihooAmListener callbacks arrive on the
     * caller's thread.
     */
    private final CallbackHandler mCallbackHandler;
    
    private final QihooServicesCache mServicesCache;
    private final QihooAmMonitor mAmMonitor;
    private final ClientAuthKey mAuthKey;
    
    /**
     * True only after bindService returned true; bind() uses it to skip a second bind, and the
     * monitor listener uses it to ignore changes while unbound.
     */
    boolean mBinded;
    private final Intent mBindIntent;
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is handed to the logic handler so that mService is assigned on the main
            // looper, in order with pending bind and auth messages.
            mLogicHandler.obtainMessage(MSG_CONNECTED, service).sendToTarget();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mLogicHandler.obtainMessage(MSG_DISCONNECTED).sendToTarget();
        }
    };

    /**
     * Black list keyed by package name, filled by the constructor from CsStore; doAuth leaves any
     * package found here out of mAvailableServices.
     */
    private final Map mBlackListMap = new HashMap();
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private final IQihooAmMonitorListener mAmMonListener = new IQihooAmMonitorListener() {

        @Override
        public void onAccountsChanged(int what, int quin) {
            // While unbound, getAccounts would return null, so no lookup is attempted.
            if (!mBinded) {
                return;
            }
            if (QihooServiceController.sServiceHostCallback == null) {
                return;
            }
            // Codes 1 and 3 both push the matching account to the host callback; code 2 removes
            // it. If that account is null, null is passed on.
            if (what == 1) {
                QihooAccount account = getSpecifyAccount(quin);
                QihooServiceController.sServiceHostCallback.addAccount(mContext, account);
            } else if (what == 2) {
                QihooAccount account = getSpecifyAccount(quin);
                // When no current account has this hash, the host's saved list is rebuilt from
                // scratch instead.
                if (account == null) {
                    updateAllAccounts();
                } else {
                    QihooServiceController.sServiceHostCallback.removeAccount(mContext, account);
                }
            } else if (what == 3) {
                QihooAccount account = getSpecifyAccount(quin);
                QihooServiceController.sServiceHostCallback.addAccount(mContext, account);
            }
        }

        @Override
        public void onOperationCanceled(long requestSn) {
        }
        
        // Matches by QihooAccount.hashCode() against the quin value. The result is null when
        // unbound, when the service returns null, or when nothing matches.
        private QihooAccount getSpecifyAccount(int quin) {
            QihooAccount[] accounts = getAccounts();
            if (accounts != null) {
                for (int i = 0; i < accounts.length; i++) {
                    if (accounts[i].hashCode() == quin) {
                        return accounts[i];
                    }
                }
            }
            return null;
        }
        
        // Full resync: removes every account the host has saved, then adds every account the bound
        // service reports.
        private void updateAllAccounts() {
            if (QihooServiceController.sServiceHostCallback == null) {
                return;
            }
            
            QihooAccount[] savedAccounts = QihooServiceController.sServiceHostCallback
                    .getSavedAccounts(mContext);
            if (savedAccounts != null && savedAccounts.length > 0) {
                for (int i = 0; i < savedAccounts.length; i++) {
                    QihooServiceController.sServiceHostCallback.removeAccount(mContext,
                            savedAccounts[i]);
                }
            }
            
            QihooAccount[] accounts = getAccounts();
            if (accounts != null && accounts.length > 0) {
                for (int i = 0; i < accounts.length; i++) {
                    QihooServiceController.sServiceHostCallback.addAccount(mContext, accounts[i]);
                }
            }
        }
    };
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    public QihooAccountManager(Context context, IQihooAmListener listener, Looper looper,
    		String appId, String signKey, String channel) {
        mContext = context.getApplicationContext();
        final Context appContext = context.getApplicationContext();
        mListener = listener;
        // Holds the app id, sign key and channel that CSAuth uses during the server-auth pass.
        mAuthKey = new ClientAuthKey(appId, signKey, channel);
        mServicesCache = new QihooServicesCache(appContext);
        // The monitor reports changes to mAmMonListener; close() shuts it down.
        mAmMonitor = new QihooAmMonitor(appContext, mAmMonListener);
        
        mBindIntent = new Intent("com.qihoo360.accounts.action.START_SERVICE");
        mBindIntent.putExtra("sdk_version", 1);

        mCallbackHandler = new CallbackHandler(looper);
        mLogicHandler = new LocalHandler(mContext.getMainLooper());
        
        // isAuthServer() returns true, so the constructor always posts MSG_AUTH_SERVER and binding
        // happens only after auth() runs.
        boolean auth_svr = isAuthServer();
        
        boolean sapWorkspaceEnabled = QihooServiceController.sSupportMultimSimCard;
        // With multi-SIM support switched on and the support library absent, construction fails
        // before any message is posted.
        if(sapWorkspaceEnabled && MultiSimUtil.isMultiSimLibExist(mContext) == false) {
        	throw new MultimSimSupportLibNotInstalledException();
        }
        
        // The black list is read into mBlackListMap only here, so results that onAuthSuccess saves
        // later are picked up by a manager built afterwards.
        CsStore.loadBlackList(mContext, mBlackListMap);
        
        if (auth_svr) {
            mLogicHandler.obtainMessage(MSG_AUTH_SERVER).sendToTarget();
        } else {
            mLogicHandler.obtainMessage(MSG_REQ_BIND).sendToTarget();
        }
    }
    
    /**
     * Sends the cancel broadcast carrying the request serial so that listeners can match it to a
     * pending add.
     */
    public static final void notifyAddAccountFail(Context context, long requestSn) {
        Intent intent = new Intent("com.qihoo360.accounts.action.OPERATION_CANCELED");
        intent.putExtra("request_sn", requestSn);
        context.sendBroadcast(intent);
    }
    
    /**
     * Removing queued bind requests first means repeated calls post one request; bind() also
     * returns at once if already bound.
     */
    public final void reconnect() {
        mLogicHandler.removeMessages(MSG_REQ_BIND);
        mLogicHandler.obtainMessage(MSG_REQ_BIND).sendToTarget();
    }
    
    /**
     * Drops queued auth and bind messages so the handler does not rebind after close, then unbinds
     * and releases the monitor and the services cache.
     */
    public final void close() {
        mLogicHandler.removeMessages(MSG_AUTH_SERVER);
        mLogicHandler.removeMessages(MSG_REQ_BIND);
        unbind();
        mAmMonitor.close();
        mServicesCache.close();
    }
    
    /**
     * Asks for accounts on behalf of this app's package name; returns null while unbound.
     */
    public QihooAccount[] getAccounts() {
        if (mService == null) {
            return null;
        }
        try {
            return mService.getAccounts(mContext.getPackageName(), null);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean attachAccount(QihooAccount account) {
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        
        // The host callback is updated before the service check, so the host records the account
        // even when this method returns false.
        if (QihooServiceController.sServiceHostCallback != null) {
            QihooServiceController.sServiceHostCallback.addAccount(mContext, account);
        }
        
        if (mService == null) {
            return false;
        }
        try {
            return mService.attachAccount(account, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Attaches on behalf of another package; unlike the one-argument form it does not notify the
     * host callback.
     */
    public boolean attachAccount(QihooAccount account, String packageName) {
        if (account == null || TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("account is null or packageName is empty");
        }
        
        if (mService == null) {
            return false;
        }
        try {
            return mService.attachAccount(account, packageName, null);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean detachAccount(QihooAccount account) {
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        
        // As in attachAccount, the host callback is updated even when the service is unbound and
        // false is returned.
        if (QihooServiceController.sServiceHostCallback != null) {
            QihooServiceController.sServiceHostCallback.removeAccount(mContext, account);
        }
        
        if (mService == null) {
            return false;
        }
        try {
            return mService.detachAccount(account, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public AccountManagerFuture addAccount(Bundle options,
            Activity activity, AccountManagerCallback callback, Handler handler) {
        Bundle opts = new Bundle(); // 拷贝专用，严禁修改
        if (options != null) {
            opts.putAll(options);
        }
        
        // While unbound, returns null before any request is made; the options copy is then
        // discarded.
        if (mService == null) {
            return null;
        }
        try {
            QihooAmResponse response = new QihooAmResponse();
            // Any outcome of the request goes to this response object; the returned future is null
            // on every path.
            mService.addAccount(opts, mContext.getPackageName(), response);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        
        return null;
    }

    public final void removeAccount(QihooAccount account) {
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        if (mService == null) {
            return;
        }
        try {
            mService.removeAccount(account, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
    
    public String getUserData(QihooAccount account, String key) {
        if (mService == null) {
            return null;
        }
        try {
            return mService.getUserData(account, key, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
    
    public void setUserData(QihooAccount account, String key, String value) {
        if (mService == null) {
            return;
        }
        try {
            mService.setUserData(account, key, value, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Both auth switches return a fixed true, so lookupMasterService reads mAvailableServices and
     * handleConnected always runs client auth.
     */
    private static boolean isAuthServer() {
        return true;
    }
    
    private static boolean isAuthClient() {
        return true;
    }
    
    final void auth() {
        // With no registered services, doAuth is skipped and mAvailableServices stays null, so the
        // bind that follows reports error 20013.
        List available = mServicesCache.getAllServices();
        if (available != null && available.size() > 0) {
            try {
                doAuth(available);
            } catch (IllegalArgumentException e) {
                // 无法读取公钥时跳过服务端认证，仍继续绑定
            }
        }
        
        // Posted after auth whether or not doAuth succeeded, so a failed key lookup still leads to
        // a bind attempt with whatever mAvailableServices holds.
        mLogicHandler.obtainMessage(MSG_REQ_BIND).sendToTarget();
    }
    
    private final void doAuth(List list) {
        // Both collections are rebuilt on each pass, so lookupMasterService only sees the result
        // of the latest auth.
        mAvailableServices = new ArrayList();
        mServiceInfoMap = new HashMap();
        
        for (int i = 0; i < list.size(); i++) {
            RegisteredServicesCache.ServiceInfo<QihooServiceDescription> info =
                    (RegisteredServicesCache.ServiceInfo<QihooServiceDescription>) list.get(i);
            final String pkg_name = info.componentName.getPackageName();
            final SignatureParser sp = new SignatureParser(pkg_name);
            // A service counts only when its signature verifies and its permission info grants
            // server permission.
            boolean verified = sp.verify(mContext);
            
            if (verified && sp.getAppPermissionInfo().hasServerPermission()) {
                // Keyed by the package name's hashCode. Black-listed packages are still added
                // here, so the server check covers them too.
                mServiceInfoMap.put(pkg_name.hashCode(), (RegisteredServicesCache.ServiceInfo) info);
                if (!mBlackListMap.containsKey(pkg_name)) {
                    // skip black-listed services
                    mAvailableServices.add(info);
                }
            }
        }
        
        if (mServiceInfoMap.size() > 0) {
            // The JSON is built before CSAuth is created, so a missing public key throws out of
            // doAuth after mAvailableServices has already been filled.
            new CSAuth(mContext, mAuthKey, mAuthListener).authServer(generateJsonString(mServiceInfoMap));
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressLint("HandlerLeak")
    private class CallbackHandler extends Handler {
        
        CallbackHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // arg1 of UI_MSG_ERROR carries the error code given to onServiceError.
            switch (msg.what) {
                case QihooAccountManager.UI_MSG_CONNECTED:
                    mListener.onServiceConnected();
                    break;
                case QihooAccountManager.UI_MSG_DISCONNECTED:
                    mListener.onServiceDisconnected();
                    break;
                case QihooAccountManager.UI_MSG_ERROR:
                    mListener.onServiceError(msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressLint("HandlerLeak")
    private class LocalHandler extends Handler {
        
        LocalHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // Every step of the connect sequence is dispatched from here, on the main looper.
            switch (msg.what) {
                case QihooAccountManager.MSG_AUTH_SERVER:
                    auth();
                    break;
                case QihooAccountManager.MSG_AUTH_CLIENT:
                    handleAuthClient();
                    break;
                case QihooAccountManager.MSG_AUTH_CLIENT_ERROR:
                    handleAuthClientFailed();
                    break;
                case QihooAccountManager.MSG_AUTH_CLIENT_SUCCESS:
                    handleAuthClientSuccess();
                    break;
                case QihooAccountManager.MSG_CONNECTED:
                    handleConnected((IBinder) msg.obj);
                    break;
                case QihooAccountManager.MSG_DISCONNECTED:
                    handleDisconnected();
                    break;
                case QihooAccountManager.MSG_REQ_BIND:
                    handleReqBind();
                    break;
            }
            super.handleMessage(msg);
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private final CSAuth.IAuthListener mAuthListener = new CSAuth.IAuthListener() {
        
        @Override
        public void onAuthSuccess(List data) {
            // A null result leaves the saved black list unchanged; otherwise every verified
            // service that the server did not confirm is saved as black-listed.
            if (data != null) {
                ArrayList ba_black_list = generateBlackList(mServiceInfoMap, data);
                CsStore.saveBlackList(mContext, ba_black_list);
            }
        }

        @Override
        public void onAuthFailed(int errCode, int subCode, String errMsg) {
        }
    };
    
    /**
     * Result of mService.authClient; both outcomes are posted back to the logic handler instead of
     * acting on the binder thread.
     */
    private final QihooAmResponse mAuthClientListener = new QihooAmResponse() {

        @Override
        public void onError(int code, int msgId, String msg) {
            mLogicHandler.obtainMessage(MSG_AUTH_CLIENT_ERROR).sendToTarget();
        }

        @Override
        public void onResult(Bundle result) {
            mLogicHandler.obtainMessage(MSG_AUTH_CLIENT_SUCCESS).sendToTarget();
        }
    };
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Looks up the Qihoo Account Manager Service to bind to.
     * 
     * @return Returns the actual ComponentName of the service, or null if it
     *         could not be found.
     */
    private final ComponentName lookupMasterService() {
        List<RegisteredServicesCache.ServiceInfo<QihooServiceDescription>> services = null;
        // Since isAuthServer() is true, only services that passed doAuth and are not black-listed
        // can be chosen.
        if (isAuthServer()) {
            services = mAvailableServices;
        } else {
            services = mServicesCache.getAllServices();
        }
        
        ComponentName cn_master = null;
        // Null here makes bind() report error 20013 instead of binding.
        if (services == null || services.size() == 0) {
            return cn_master;
        }
        
        RegisteredServicesCache.ServiceInfo<QihooServiceDescription> info_master = null;
        RegisteredServicesCache.ServiceInfo<QihooServiceDescription> info_master_install = null;
        RegisteredServicesCache.ServiceInfo<QihooServiceDescription> info_master_create = null;
        RegisteredServicesCache.ServiceInfo<QihooServiceDescription> info_master_modify = null;
        for (RegisteredServicesCache.ServiceInfo<QihooServiceDescription> info : services) {
            // 优先级：首装|创建|修改，各取最早的非零时间
            if (info_master_install == null
                    || (info.type.firstInstallTime != 0
                        && (info.type.firstInstallTime < info_master_install.type.firstInstallTime
                            || info_master_install.type.firstInstallTime == 0))) {
                info_master_install = info;
            }
            
            if (info_master_create == null
                    || (info.type.firstCreateTime != 0
                        && (info.type.firstCreateTime < info_master_create.type.firstCreateTime
                            || info_master_create.type.firstCreateTime == 0))) {
                info_master_create = info;
            }
            
            info_master_modify = (info_master_modify == null ? info
                    : (info.type.firstModifyTime != 0
                        && (info.type.firstModifyTime < info_master_modify.type.firstModifyTime
                            || info_master_modify.type.firstModifyTime == 0)
                            ? info : info_master_modify));
        }
        
        // Install time decides if nonzero, else create time, else the modify pick. Example: A
        // (install 0, create 100) and B (install 0, create 80) give install pick A with 0, so the
        // create pick B is chosen.
        info_master = info_master_install.type.firstInstallTime != 0 ? info_master_install
                : (info_master_create.type.firstCreateTime != 0 ? info_master_create : info_master_modify);
        return info_master.componentName;
    }

    /**
     * 生成服务端认证Json字符串
     */
    private String generateJsonString(HashMap serviceArray) {
        // Each key is the package-name hash stored by doAuth and becomes the server id in the
        // JSON.
        Iterator ite = serviceArray.keySet().iterator();
        List list = new ArrayList();
        while (ite.hasNext()) {
            int quin = (Integer) ite.next();
            RegisteredServicesCache.ServiceInfo<QihooServiceDescription> info_server =
                    (RegisteredServicesCache.ServiceInfo<QihooServiceDescription>) serviceArray.get(quin);

            CsAuthServer server = new CsAuthServer();
            // Only the first public key is sent; an empty or null result throws, which auth()
            // catches.
            String[] signatures = CertUtils.getPublicKeys(mContext,
                    info_server.type.packageName);
            // Throwing here ends the auth pass; auth() still posts the bind request. Only the first
            // public key is sent.
            if (signatures == null || signatures.length <= 0) {
                throw new IllegalArgumentException("can't fetch public key");
            }
            
            server.sig = signatures[0];
            server.id = quin;
            server.pkg = info_server.type.packageName;
            // The service version is sent as a decimal string.
            server.ver = Integer.toString(info_server.type.svcVersion);
            list.add(server);
        }
        return CsAuthServer.toJson(list);
    }
    
    /**
     * A service goes on the list when the server result has no entry with its id, or when the
     * entry's flags lack server permission.
     */
    final ArrayList generateBlackList(HashMap available, List list) {
        ArrayList ba_black_list = new ArrayList();
        Iterator ite = available.keySet().iterator();
        while (ite.hasNext()) {
            int quin = (Integer) ite.next();
            RegisteredServicesCache.ServiceInfo<QihooServiceDescription> info =
                    (RegisteredServicesCache.ServiceInfo<QihooServiceDescription>) available.get(quin);
            boolean valid = checkServerValid(info, list);
            if (!valid) {
                ba_black_list.add(info);
            }
        }
        return ba_black_list;
    }
    
    private boolean checkServerValid(RegisteredServicesCache.ServiceInfo<QihooServiceDescription> info, List list) {
        // Recomputes the id from packageName.hashCode() to match the ids sent by
        // generateJsonString; the first matching result decides, and a missing match means
        // invalid.
        int quin = info.type.packageName.hashCode();
        boolean isValid = false;
        for (int i = 0; i < list.size(); i++) {
            CsAuthResult csAuthResult = (CsAuthResult) list.get(i);
            if (quin == csAuthResult.id) {
                isValid = AppPermissionInfo.hasServerPermission(csAuthResult.flags);
                break;
            }
        }
        return isValid;
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void handleReqBind() {
        bind();
    }
    
    final void bind() {
        // Already bound: a second bindService with the same connection is not attempted.
        if (mBinded) {
            // 增加状态连贯性
            return;
        }
        
        ComponentName cn_master = lookupMasterService();
        boolean to_bindService = (cn_master != null);
        if (to_bindService) {
            mBindIntent.setComponent(cn_master);
        }
        
        if (!to_bindService) {
            String pkg_name = mContext.getPackageName();
            new ComponentName(pkg_name, "com.qihoo360.accounts.svc.svc.AccountService");
        }

        // Both failure paths report code 20013 through onServiceError, and mBinded stays false, so
        // reconnect() can try again.
        if (!to_bindService) {
            // 找不到服务端，明确不支持相关功能，直接结束。
            mCallbackHandler.obtainMessage(UI_MSG_ERROR, 20013, 0).sendToTarget();
        } else if (!mContext.bindService(mBindIntent, mConnection, Context.BIND_AUTO_CREATE)) {
            // 绑定不成功，报错退出。
            mCallbackHandler.obtainMessage(UI_MSG_ERROR, 20013, 0).sendToTarget();
        } else {
            // Set only on success, so unbind() calls unbindService only for a binding that exists.
            mBinded = true;
        }
    }
    
    private final void unbind() {
        if (mBinded) {
            // mService is cleared before unbinding so account methods called meanwhile take their
            // unbound path.
            mService = (IQihooAccountManager) null;
            mBinded = false;
            try {
                // unbindService can throw, for example IllegalArgumentException for an unknown
                // connection; the error is ignored so close() can finish.
                mContext.unbindService(mConnection);
            } catch (Exception e) {
                // 忽略解绑异常
            }
        }
    }
    
    final void handleConnected(IBinder service) {
        try {
            // asInterface returns null for a null binder, which leads to error 20014 below.
            mService = IQihooAccountManager.Stub.asInterface(service);
        } catch (Throwable t) {
        }
        
        if (mService == null) {
            // 找不到服务对外接口，明确不支持相关功能，直接结束。
            mCallbackHandler.obtainMessage(UI_MSG_ERROR, 20014, 0).sendToTarget();
        } else if (isAuthClient()) {
            // The caller is not told it is connected yet; that waits for handleAuthClientSuccess.
            mLogicHandler.obtainMessage(MSG_AUTH_CLIENT).sendToTarget();
        } else {
            mCallbackHandler.obtainMessage(UI_MSG_CONNECTED).sendToTarget();
        }
    }
    
    /**
     * The connection is dropped and mBinded cleared, so a later reconnect() can bind again.
     */
    final void handleDisconnected() {
        unbind();
        mCallbackHandler.obtainMessage(UI_MSG_DISCONNECTED).sendToTarget();
    }
    
    final void handleAuthClient() {
        // A disconnect can clear mService before this message runs; the auth step is then skipped
        // and no listener callback is sent.
        if (mService == null) {
            return;
        }
        try {
            // Identifies this app to the service by its own package name; the reply arrives at
            // mAuthClientListener.
            String pkg = mContext.getApplicationInfo().packageName;
            mService.authClient(pkg, mAuthClientListener);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    final void handleAuthClientSuccess() {
        mCallbackHandler.obtainMessage(UI_MSG_CONNECTED).sendToTarget();
    }
    
    /**
     * A failed client auth leaves the binding in place but reports error 20013 to the listener.
     */
    final void handleAuthClientFailed() {
        mCallbackHandler.obtainMessage(UI_MSG_ERROR, 20013, 0).sendToTarget();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private List mAvailableServices; // QihooServicesCache 的过滤子集
    /**
     * Package-name hash to ServiceInfo for every verified service with server permission,
     * black-listed ones included; read when the server's answer arrives.
     */
    HashMap mServiceInfoMap;
    ///////////////////////////////////////////////////////////////////////////////////////////////
}
