package com.qihoo360.accounts;

/**
 * Connection state of a QihooAccountManager, delivered on the looper given to it.
 */
public interface IQihooAmListener {
    public void onServiceConnected();

    public void onServiceDisconnected();

    /**
     * 20013: no usable service, the bind failed or the client was refused; 20014: bad binder.
     */
    public void onServiceError(int errorCode);
}
