package com.qihoo360.accounts.core.auth.i;

/**
 * Outcome of ModifyPwd.request.
 */
public interface IModifyPwdListener {
    /**
     * @param q new Q cookie, or null when the server sent none (same for t)
     */
    public void onModifyPwdSuccess(String q, String t);

    public void onModifyPwdError(int errType, int errCode, String errMsg);
}
