package com.qihoo360.accounts.core.auth.i;

/**
 * Outcome of a request that returns nothing but success, e.g. ModifyNickname.
 */
public interface IRequestListener {
    public void onRequestSuccess();

    public void onRequestError(int errType, int errCode, String errMsg);
}
