package com.qihoo360.accounts.cli;

/**
 * What QihooAccountManager weighs to pick the master account service. A time of 0 is unknown.
 */
public class QihooServiceDescription {
    public String packageName;
    /** versionCode of the service's package, sent as "ver" to CS auth */
    public int svcVersion;
    public long firstInstallTime;
    /** No source of these two is at hand, so they stay 0 (unknown). */
    public long firstCreateTime;
    public long firstModifyTime;
}
