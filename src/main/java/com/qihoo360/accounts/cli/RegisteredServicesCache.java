package com.qihoo360.accounts.cli;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed services that answer one intent action, each with a description of type V.
 */
public abstract class RegisteredServicesCache<V> {

    protected final Context mContext;
    private final String mAction;

    protected RegisteredServicesCache(Context context, String action) {
        mContext = context;
        mAction = action;
    }

    /**
     * @return the description of one service, or null to leave it out
     */
    protected abstract V parseServiceInfo(android.content.pm.ServiceInfo si);

    /**
     * Asks the PackageManager afresh on every call; never null.
     */
    public List<ServiceInfo<V>> getAllServices() {
        List<ServiceInfo<V>> result = new ArrayList<ServiceInfo<V>>();
        List<ResolveInfo> resolved = mContext.getPackageManager().queryIntentServices(new Intent(mAction), 0);
        if (resolved != null) {
            for (ResolveInfo ri : resolved) {
                if (ri.serviceInfo == null) {
                    continue;
                }
                V type = parseServiceInfo(ri.serviceInfo);
                if (type != null) {
                    result.add(new ServiceInfo<V>(type,
                            new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name)));
                }
            }
        }
        return result;
    }

    /**
     * Nothing is held between calls, so there is nothing to release.
     */
    public void close() {
    }

    public static class ServiceInfo<V> {
        public final V type;
        public final ComponentName componentName;

        public ServiceInfo(V type, ComponentName componentName) {
            this.type = type;
            this.componentName = componentName;
        }
    }
}
