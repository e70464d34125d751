/*
 * Keeps the service's in-memory list of JsonAccount entries, each a QihooAccount plus the packages
 * that use it, and writes the whole list through JsonStore after every change. The constructor
 * loads the stored list and, if it is empty, seeds it from the host backup callback. Public
 * methods are synchronized and call the private Locked helpers, which assume the lock is held;
 * after a change they store and broadcast an accounts-updated intent with a reason code.
 * attachAccount updates and removeAccount deletes are also applied to the host backup when it
 * already holds that account.
 */
package com.qihoo360.accounts.svc.m;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.svc.QihooServiceController;

import java.util.ArrayList;

/**
 * 在模块中管理Account数据,是一个对象,不是纯类方法<br>
 * 负责保存、存储、更新、删除Account信息<br>
 * 此处的Account指包括Qihoo360账号信息及该账号所在宿主的信息
 */
public class AccountsModel {

    private static final String TAG = "ACCOUNT.AccountsModel";

    private final Context mContext;
    /**
     * Raw list holding only JsonAccount objects; insertion skips an account that is already
     * present.
     */
    private final ArrayList mAccounts = new ArrayList();

    public AccountsModel(Context context) {
        mContext = context;
        JsonStore.loadAccounts(mContext, mAccounts);
        
        // 缓存中没有帐号信息时
        if ( mAccounts.size() <= 0 ) {
            // 尝试从宿主获取帐号信息
            QihooAccount[] saved = null;
            // The host callback is consulted only when loading from storage yields nothing; any
            // exception it throws is swallowed and treated as no accounts.
            try {
                saved = (QihooServiceController.sServiceHostCallback != null) ?
                        QihooServiceController.sServiceHostCallback.getSavedAccounts(mContext) : null;
            } catch (Throwable t) {
            }
            if ( saved != null && saved.length > 0 ) {
                String pkg = mContext.getPackageName();
                for ( int i = 0; i < saved.length; i++ ) {
                    // Seeded accounts are attributed to this service's own package name, then
                    // written back so the next start loads them from storage.
                    insertAccountIntoCacheLocked(saved[i], pkg);
                }
                storeAccountsLocked();
            }
        }
    }

    /**
     * 返回保存的帐号信息, 并标记是否属于指定应用
     */
    public synchronized QihooAccount[] getAccounts(String app) {
        // Each returned account is a new QihooAccount built from the cached one, with mOwned true
        // only if app is among its packages; the array keeps the cache order.
        QihooAccount[] result = new QihooAccount[mAccounts.size()];
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            JsonAccount ja = (JsonAccount) mAccounts.get(i);
            QihooAccount qha = new QihooAccount(ja.getAccount());
            qha.mOwned = ja.lookup(app);
            result[i] = qha;
        }
        return result;
    }

    /**
     * 第三方给出Account及所在应用的信息，Service把此保存<br>
     * 已存在的帐号一律更新并重新保存
     */
    public synchronized boolean attachAccount(QihooAccount account, String pkg) {
        boolean result = false;
        if (account != null) {
            boolean added = false;
            // Returns true for any non-null account: a new one is inserted with pkg (reason 1),
            // while an existing one has its data replaced, pkg added and the host backup refreshed
            // (reason 3); the list is stored in both cases.
            boolean exist = lookupAccountCacheLocked(account);
            if (exist == false) {
                insertAccountIntoCacheLocked(account, pkg);
                result = true;
                added = true;
            } else {
                updateAccountFromCacheLocked(account, pkg);
                result = true;
                
                updateBackupAccount(account);
            }
            
            storeAccountsLocked();
            
            if ( result )
                sendAccountsChangedBroadcast(added ? 1 : 3, 
                        account.hashCode());
        }
        return result;
    }

    /**
     * 第三方提供Account及所在应用的信息， Service根据提供的信息， 在缓存中删除
     */
    public synchronized boolean detachAccount(QihooAccount account, String pkg) {
        boolean result = false;
        if (account != null) {
            // Acts only when pkg already references the account; comparing list sizes before and
            // after tells whether dropping pkg left the entry with no packages and removed it,
            // which sends reason 2 instead of 3.
            boolean exist = lookupAccountCacheLocked(account, pkg);
            if (exist) {
                int count = mAccounts.size();
                removeAccountRefFromCacheLocked(account, pkg);
                boolean deleted = mAccounts.size() != count;
                storeAccountsLocked();
                
                sendAccountsChangedBroadcast(deleted ? 2 : 3,
                        account.hashCode());
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 取消所有该应用添加的帐号绑定关系
     */
    public synchronized boolean detachAccount(String pkg) {
        boolean result = false;
        int count = mAccounts.size();
        // Removes pkg from every entry and drops any entry left with no packages, including ones
        // pkg never referenced; storing and the reason-2 broadcast with extra 0 happen only when
        // pkg was found in some entry.
        boolean detached = removeAccountRefFromCacheLocked(pkg);
        
        boolean deleted = mAccounts.size() != count;
        
        if ( detached ) {
            storeAccountsLocked();
        
            result = true;
            
            if ( deleted )
                sendAccountsChangedBroadcast(2, 0);
        }
        return result;
    }

    /**
     * 缓存中有则删除, 没有则不删除<br>
     * 从服务的mAccounts和本地存储的数据中将其剔除, 并从宿主备份中删除
     */
    public synchronized boolean removeAccount(QihooAccount account) {
        boolean result = false;
        if (account != null) {
            boolean exist = lookupAccountCacheLocked(account);
            if (exist) {
                // Drops the entry whatever packages reference it, then removes the account from
                // the host backup if it is saved there; the broadcast uses reason 2.
                result = removeAccountFromCacheLocked(account);
                if (result) {
                    storeAccountsLocked();
                    removeFromBackup(account);
                }
            }
           
           if ( result )
               sendAccountsChangedBroadcast(2, account.hashCode());
        }
        return result;
    }

    /**
     * 保存某Account的用户值
     */
    public synchronized void setUserData(QihooAccount account, String key, String value) {
        if (account != null) {
            // User data is kept only for accounts already in the cache; an unknown account is
            // ignored and nothing is stored or broadcast.
            JsonAccount ja = lookupAccountCacheLooked(account);
            if (ja != null) {
                ja.addUserData(key, value);
                storeAccountsLocked();
                
                sendAccountsChangedBroadcast(4, account.hashCode());
            }
        }
    }

    /**
     * 获取某Account的用户值<br>
     * 不论何身份获取的Account都可获取
     */
    public synchronized String getUserData(QihooAccount account, String key) {
        String value = null;
        JsonAccount ja = null;
        if (account != null) {
            ja = lookupAccountCacheLooked(account);
            if (ja != null) {
                // Reading also moves the entry within the user-data queue inside JsonAccount, but
                // that change reaches storage only with the next store.
                value = ja.getUserData(key);
            }
        }
        return value;
    }

    /**
     * 返回值是否在缓存中找到
     */
    private final boolean lookupAccountCacheLocked(QihooAccount account) {
        boolean found = false;
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            JsonAccount ja = (JsonAccount) mAccounts.get(i);
            if (ja.equals(account) == true) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * 返回值是否在缓存中找到<br>
     * 对应应用pkg身份可以找到
     */
    private final boolean lookupAccountCacheLocked(QihooAccount account, String pkg) {
        boolean found = false;
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            JsonAccount ja = (JsonAccount) mAccounts.get(i);
            // Found only when the account matches and pkg is one of its packages; an empty pkg
            // never matches.
            if (ja.equals(account) == true && ja.lookup(pkg)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * 不区分应用身份查找
     */
    private final JsonAccount lookupAccountCacheLooked(QihooAccount account) {
        JsonAccount found = null;
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            JsonAccount ja = (JsonAccount) mAccounts.get(i);
            if (ja.equals(account) == true) {
                found = ja;
                break;
            }
        }
        return found;
    }

    /**
     * 添加了所在应用信息的JsonAccount
     */
    private final void insertAccountIntoCacheLocked(QihooAccount account, String pkg) {
        // Returns without change if an equal account is already cached, so the existing entry
        // keeps its data and packages.
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            JsonAccount ja = (JsonAccount) mAccounts.get(i);
            if (ja.equals(account) == true) {
                // 缓存中已经存在了
                return;
            }
        }
        JsonAccount ja = new JsonAccount(account, pkg);
        mAccounts.add(ja);
    }
    
    private final boolean updateAccountFromCacheLocked(QihooAccount account, String pkg) {
        boolean found = false;
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            JsonAccount ja = (JsonAccount) mAccounts.get(i);
            if (ja.equals(account) == true) {
                // 缓存中已经存在了
                ja.update(account);
                ja.add(pkg);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 返回值本缓存中是否找到了删除目标
     */
    private final boolean removeAccountFromCacheLocked(QihooAccount account) {
        boolean removed = false;
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            JsonAccount ja = (JsonAccount) mAccounts.get(i);
            if (ja.equals(account) == true) {
                removed = true;
                mAccounts.remove(i);
                break;
            }
        }
        return removed;
    }

    /**
     * 删除所在应用的信息<br>
     * 是否有删除行为
     */
    private final boolean removeAccountRefFromCacheLocked(QihooAccount account, String pkg) {
        boolean removed = false;
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            JsonAccount ja = (JsonAccount) mAccounts.get(i);
            if (ja.equals(account) == true) {
                removed = true;
                ja.remove(pkg);
                // An entry with no remaining packages is removed; callers detect this by the list
                // size changing.
                if (ja.getPackages() <= 0) {
                    mAccounts.remove(i);
                }
                break;
            }
        }
        return removed;
    }

    /**
     * 删除缓存中关于此pkg的所有账号信息
     */
    private final boolean removeAccountRefFromCacheLocked(String pkg) {
        boolean removed = false;
        // Walks backwards so removing index i does not shift entries still to be visited.
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            JsonAccount ja = (JsonAccount) mAccounts.get(i);
            if (ja.remove(pkg)) {
                removed = true;
            }
            if (ja.getPackages() <= 0) {
                mAccounts.remove(i);
            }
        }
        return removed;
    }

    private final void storeAccountsLocked() {
        JsonStore.storeAccounts(mContext, mAccounts);
    }
    
    private final void sendAccountsChangedBroadcast(int action, int extra) {
        // Reason codes used here: 1 added, 2 an entry removed, 3 an existing account updated or
        // only a package reference dropped, 4 user data set; the extra is the account's hashCode,
        // or 0 when several entries may be affected.
        Intent intent = new Intent("com.qihoo360.accounts.action.ACCOUNTS_UPDATED");
        intent.putExtra("reason", action);
        intent.putExtra("key_accounts_changed_account", extra);
        mContext.sendBroadcast(intent);
    }

    private void removeFromBackup(QihooAccount account) {
        // Backup changes happen only when a host callback is installed and already holds this
        // account; accounts the host never saved are not added to it.
        if ( QihooServiceController.sServiceHostCallback != null
                && QihooServiceController.sServiceHostCallback.isAccountSaved(mContext, account) ) {
            QihooServiceController.sServiceHostCallback.removeAccount(mContext, account);
        }
    }
    
    private void updateBackupAccount(QihooAccount account) {
        if ( QihooServiceController.sServiceHostCallback != null
                && QihooServiceController.sServiceHostCallback.isAccountSaved(mContext, account) ) {
            QihooServiceController.sServiceHostCallback.addAccount(mContext, account);
        }
    }
    
}
