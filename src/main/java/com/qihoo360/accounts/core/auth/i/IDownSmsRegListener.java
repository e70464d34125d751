package com.qihoo360.accounts.core.auth.i;

/**
 * Outcome of DownSmsRegister: the SMS request, then the registration.
 */
public interface IDownSmsRegListener extends IRegisterListener {
    /**
     * @param requestSmsOnly true when no SMS is awaited: the code must be passed to register(String)
     */
    public void onSMSRequestSuccess(boolean requestSmsOnly);

    /** No SMS with the code arrived in time; register(String) still works. */
    public void onRegWaitSmsTimtout();
}
