/*
 * Lists installed account services found through the START_SERVICE action. Each is described by
 * its package name, versionCode and first install time from the PackageManager. The base class
 * calls parseServiceInfo once per resolved service, and a null return drops that service.
 */
package com.qihoo360.accounts.cli;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed account services: every service answering com.qihoo360.accounts.action.START_SERVICE.
 */
public class QihooServicesCache extends RegisteredServicesCache<QihooServiceDescription> {

    public static final String ACTION_START_SERVICE = "com.qihoo360.accounts.action.START_SERVICE";

    public QihooServicesCache(Context context) {
        super(context, ACTION_START_SERVICE);
    }

    @Override
    protected QihooServiceDescription parseServiceInfo(android.content.pm.ServiceInfo si) {
        QihooServiceDescription desc = new QihooServiceDescription();
        desc.packageName = si.packageName;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(si.packageName, 0);
            desc.svcVersion = pi.versionCode;
            desc.firstInstallTime = pi.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A package removed between the query and this lookup is left out of the list.
            return null;
        }
        return desc;
    }
}
