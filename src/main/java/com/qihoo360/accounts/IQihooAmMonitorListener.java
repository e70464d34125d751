package com.qihoo360.accounts;

/**
 * Receives what QihooAmMonitor hears from the account service.
 */
public interface IQihooAmMonitorListener {
    /**
     * @param what 1 added, 2 removed, 3 updated, 4 user data changed
     * @param quin hashCode of the account concerned, 0 when several changed
     */
    public void onAccountsChanged(int what, int quin);

    public void onOperationCanceled(long requestSn);
}
