package com.qihoo360.accounts.core.auth.i;

import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

/**
 * Outcome of RefreshUser.refresh.
 */
public interface IRefreshListener {
    public void onRefreshSuccess(UserTokenInfo info);

    /** errno 1042: Q and T are no longer valid, the user must log in again */
    public void onInvalidQT(String errMsg);

    public void onRefreshError(int errType, int errCode, String errMsg);
}
