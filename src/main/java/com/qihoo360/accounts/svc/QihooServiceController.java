/*
 * Holds process-wide static settings for the account service. Whether the service is enabled lives
 * on disk as a stop-flag file: its absence means enabled, and controlServiceStatus creates or
 * deletes it, clearing the in-use flag and accounts file on each real change. The other members
 * are plain static fields with setters and getters for the host backup callback, auth key
 * parameters, a test host and feature switches, which other code reads.
 */
package com.qihoo360.accounts.svc;

import android.content.Context;

import com.qihoo360.accounts.utils.ServiceFileUtils;

/**
 * 控制服务的状态
 */
public class QihooServiceController {

    /**
     * Host backup read by AccountsModel when its cache is empty and updated by it on account
     * changes; null means no backup is used.
     */
    public static ILocalAccountsCallback sServiceHostCallback;
    /**
     * Defaults to true until enableCSAuthInDebugMode changes it.
     */
    private static boolean sEnableCSAuthInDebug = true;
    private static String sAuthKeyFrom;
    private static String sAuthKeySignKey;
    private static String sAuthKeyCryptKey;
    /**
     * 返回服务是否可用
     * 
     * @param context 与服务启动宿主一致的Context, 例如Service或Activity等
     */
    public static boolean isServiceEnabled(Context context) {
        return !ServiceFileUtils.getStopFlagFile(context).exists();
    }

    /**
     * 停止或者启动服务
     * 
     * @param context 与服务启动宿主一致的Context, 例如Service或Activity等
     * @param enable true则启动服务, 否则停止
     */
    public static void controlServiceStatus(Context context, boolean enable) {
        // Does nothing when the service is already in the requested state; otherwise both
        // directions also delete the in-use flag and the stored accounts file, so a re-enabled
        // service starts without cached accounts.
        if (enable) {
            if (!isServiceEnabled(context)) {
                ServiceFileUtils.deleteStopFlagFile(context);
                ServiceFileUtils.deleteInuseFlagFile(context);
                ServiceFileUtils.deleteAccountsFile(context);
            }
        } else {
            if(isServiceEnabled(context)) {
                ServiceFileUtils.initStopFlagFile(context);
                ServiceFileUtils.deleteInuseFlagFile(context);
                ServiceFileUtils.deleteAccountsFile(context);
            }
        }
    }
    
    /**
     * 本回调主要用于初始化时的账号获取
     */
    public static void installServiceHost(ILocalAccountsCallback host) {
        sServiceHostCallback = host;
    }
    
    public static void enableCSAuthInDebugMode(boolean enable) {
        sEnableCSAuthInDebug = enable;
    }
    
    public static boolean isCSAuthEnabledInDebugMode() {
        return sEnableCSAuthInDebug;
    }
    
    public static String getAuthKeyFrom() {
        return sAuthKeyFrom;
    }

    public static String getAuthKeySignKey() {
        return sAuthKeySignKey;
    }
    
    public static String getAuthKeyCryptKey() {
        return sAuthKeyCryptKey;
    }
    
    public static void initAuthKeyParameter(String from, String signKey, String cryptKey) {
        sAuthKeyFrom = from;
        sAuthKeySignKey = signKey;
        sAuthKeyCryptKey = cryptKey;
    }
    
    public static String sTestProtocol;
    public static String sTestHost;
    /**
     * 强制使用测试地址<br>
     * 测试用
     * 
     */
    public static void setTestHostAddress(String protocol, String host) {
        sTestProtocol = protocol;
        sTestHost = host;
    }
    
    public static boolean sSupportMultimSimCard = true;

    public static void enableMultimSimSupport(boolean support) {
        sSupportMultimSimCard = support;
    }
    
}
