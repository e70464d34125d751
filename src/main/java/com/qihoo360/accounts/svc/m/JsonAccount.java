/*
 * Pairs one QihooAccount with the names of packages that use it and a capped queue of key/value
 * user data, and converts the whole entry to and from JSON. One constructor wraps a live account
 * and a package; the other restores an entry from JSON, keeping only packages still installed
 * under the same uid and reloading user data. buildJSON writes the reverse form, recording each
 * package with its current uid. Equality and hashCode follow the wrapped account, so AccountsModel
 * can find entries with a plain QihooAccount.
 */
package com.qihoo360.accounts.svc.m;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把一个Account对象加上其使用过的APP<br>
 * <br>
 * 并可以操作QihooAccount对象<br>
 */
class JsonAccount {

    private static final String TAG = "ACCOUNT.JsonAccount";

    private QihooAccount account;
    /**
     * Package names without duplicates: add checks lookup first and the loading constructor goes
     * through a HashSet.
     */
    private final ArrayList packages;
    private static final int MAX_USER_DATA_COUNT = 64;
    /**
     * PriorityBlockingQueue is unbounded, so the MAX_USER_DATA_COUNT limit is enforced by hand in
     * addUserData and initUserData; its order comes from UserDataEntry's comparison.
     */
    private final PriorityBlockingQueue mUserDataQueue = new PriorityBlockingQueue(MAX_USER_DATA_COUNT);
    
    /**
     * 包装qihooAccount和交易过的package列表(作添加对象)
     */
    public JsonAccount(QihooAccount qihooAccount, String pkg) {
        this.account = qihooAccount;
        this.packages = new ArrayList();
        // An empty pkg is not recorded, leaving an entry with zero packages.
        if (TextUtils.isEmpty(pkg) == false) {
            packages.add(pkg);
        }
    }

    /**
     * 把json中还在系统安装的APP加入Package列表, 从JSON实例化内存对象(作加载对象) <br>
     * <br>
     * 把JSON已缓存的用户数据转存对象
     * 
     * @param installedList 已安装的系统package列表
     */
    public JsonAccount(List installedList, JSONObject jo) {
        this.account = new QihooAccount(jo);
        JSONArray ja = jo.optJSONArray("userdata");
        initUserData(ja);
        HashSet packs = new HashSet();
        ja = jo.optJSONArray("packages");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject one = ja.optJSONObject(i);
                if (one != null) {
                    String pkg = one.optString("pkg");
                    // optInt gives 0 when uid is missing, which then only matches an installed
                    // package whose uid is 0.
                    int uid = one.optInt("uid");
                    if (TextUtils.isEmpty(pkg) == false && installedList != null) {
                        for (Iterator it = installedList.iterator(); it.hasNext();) {
                            PackageInfo pi = (PackageInfo) it.next();
                            // A stored package is kept only if the same name is installed under
                            // the same uid, so an app reinstalled with a new uid loses its link.
                            if (pkg.equals(pi.packageName) && pi.applicationInfo != null
                                    && pi.applicationInfo.uid == uid) {
                                packs.add(pkg);
                                break;
                            }
                        }
                    }
                }
            }
        }
        this.packages = new ArrayList();
        this.packages.addAll(packs);
    }

    @Override
    public int hashCode() {
        // Derived only from the wrapped account, e.g. an account hash of 10 gives 17 * 31 + 10 =
        // 537, so equal accounts give equal hashes.
        return 17 * 31 + account.hashCode();
    }
    
    /**
     * 与QihooAccount进行同一性比较<br>
     * 与JsonAccount亦如此
     */
    @Override
    public boolean equals(Object o) {
        boolean t = false;
        if (o == this) {
            t = true;
        } else if (o instanceof QihooAccount) {
            QihooAccount qha = (QihooAccount) o;
            t = this.account.equals(qha);
        } else if (o instanceof JsonAccount) {
            JsonAccount ja = (JsonAccount) o;
            t = this.account.equals(ja.account);
        }
        return t;
    }

    public final QihooAccount getAccount() {
        return this.account;
    }

    public final int getPackages() {
        return packages.size();
    }

    public final boolean lookup(String pkg) {
        boolean t = false;
        if (TextUtils.isEmpty(pkg) == false) {
            for (int i = 0; i < packages.size(); i++) {
                if (((String) packages.get(i)).equals(pkg)) {
                    t = true;
                    break;
                }
            }
        }
        return t;
    }

    public final void update(QihooAccount account) {
        this.account = account;
    }

    public final void add(String pkg) {
        if (TextUtils.isEmpty(pkg) == false) {
            if (lookup(pkg) == false) {
                packages.add(pkg);
            }
        }
    }

    /**
     * Removes only the first occurrence and reports whether pkg was present; an empty pkg returns
     * false.
     */
    public final boolean remove(String pkg) {
        boolean t = false;
        if (TextUtils.isEmpty(pkg) == false) {
            for (int i = 0; i < packages.size(); i++) {
                if (((String) packages.get(i)).equals(pkg)) {
                    t = true;
                    packages.remove(i);
                    break;
                }
            }
        }
        return t;
    }

    /**
     * 根据实际已在系统安装的package列表过滤掉remove后已不存在的Package列表
     * 
     * @param installedList 已安装的系统package列表
     */
    public final JSONObject buildJSON(List installedList) {
        JSONObject result = account.toJSONObject();
        try {
            JSONArray udArray = buildJSONObjectFromUserData(mUserDataQueue);
            result.put("userdata", udArray);
            JSONArray ja = new JSONArray();
            // Packages not found in installedList are left out of the output, so uninstalled apps
            // disappear at the next store; the uid written is the installed one.
            for (String p : (ArrayList<String>) packages) {
                for (Iterator it = installedList.iterator(); it.hasNext();) {
                    PackageInfo pi = (PackageInfo) it.next();
                    if (p.equals(pi.packageName) && pi.applicationInfo != null) {
                        JSONObject one = new JSONObject();
                        one.put("pkg", p);
                        one.put("uid", pi.applicationInfo.uid);
                        ja.put(one);
                    }
                }
            }
            result.put("packages", ja);
        } catch (JSONException e) {
        }
        return result;
    }

    private JSONArray buildJSONObjectFromUserData(PriorityBlockingQueue queue) throws JSONException {
        JSONArray array = new JSONArray(); 
        if ( queue != null ) {
            Iterator it = queue.iterator();
            // Iteration order of a PriorityBlockingQueue is not its priority order, so the array
            // is not sorted.
            while ( it.hasNext() ) {
                array.put(((UserDataEntry) it.next()).toJSONObject());
            }
        }
        return array;
    }

    public void addUserData(String key, String value) {
        UserDataEntry entry = new UserDataEntry(key, value);
        // Whether an older entry for the same key is found and replaced depends on
        // UserDataEntry.equals, which also drives remove.
        if ( mUserDataQueue.contains(entry) )
            mUserDataQueue.remove(entry);
        // If queue is full, remove the oldest one.
        if ( mUserDataQueue.size() >= MAX_USER_DATA_COUNT )
            mUserDataQueue.poll();
        // With the checks above the queue never exceeds 64 after an add: at 64 entries the head is
        // polled first.
        mUserDataQueue.offer(entry);
    }

    public String getUserData(String key) {
        UserDataEntry entry = null;
        if ( key != null ) {
            Iterator it = mUserDataQueue.iterator();
            while ( it.hasNext() ) {
                entry = (UserDataEntry) it.next();
                // entry is reset to null on every miss, so after the loop a non-null entry means
                // the key was found.
                if ( key.equals(entry.mKey) ) {
                    break;
                } else
                    entry = null;
            }
            if ( entry != null ) {
                // Remove, refresh the timestamp, then offer again, because the queue places an
                // entry only when it is inserted.
                mUserDataQueue.remove(entry);
                entry.updateTimestamp();
                mUserDataQueue.offer(entry);        // push the getting one to the last as the newest one.
                return entry.mValue;
            }
        }
        return null;
    }

    private void initUserData(JSONArray userArray) {
        if ( userArray != null ) {
            for ( int i = 0; i < userArray.length(); i++ ) {
                JSONObject item = null;
                try {
                    item = userArray.getJSONObject(i);
                    // Items that are not JSON objects, or that make UserDataEntry throw a
                    // JSONException, are skipped.
                    UserDataEntry entry = new UserDataEntry(item);
                    mUserDataQueue.offer(entry);
                } catch (JSONException e) {
                }
            }
            // If items count greater than MAX_COUNT, just remove it, do not store it on flash
            while ( mUserDataQueue.size() > MAX_USER_DATA_COUNT )
                mUserDataQueue.poll();
        }
    }
    
}
