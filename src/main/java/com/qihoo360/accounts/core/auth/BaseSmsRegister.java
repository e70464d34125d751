/*
 * Holds the context, auth key, handler, phone number and password that SMS registration subclasses
 * share. The setters store the two credentials before a register call. Subclasses throw
 * ParameterNotSetException when those credentials are missing at register time.
 */
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Handler;

import com.qihoo360.accounts.core.auth.p.ClientAuthKey;

abstract class BaseSmsRegister {
    
    protected static final boolean DEBUG = false;
    
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * object, and delayed tasks posted to it run there.
     */
    protected Handler mHandler = new Handler();
    
    protected ClientAuthKey mAuthKey;
    protected Context mContext;
    
    protected String mPhoneNumber;
    protected String mPassword;
    
    public BaseSmsRegister(Context context, ClientAuthKey authKey) {
        this.mContext = context;
        this.mAuthKey = authKey;
    }
    
    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }
    
    public void setPassword(String password) {
        mPassword = password;
    }
    
    public void setPhoneNumberAndPassword(String phoneNumber, String password) {
        mPhoneNumber = phoneNumber;
        mPassword = password;
    }
    
    public static final class ParameterNotSetException extends RuntimeException {
        private static final long serialVersionUID = 3393988522223117682L;

        public ParameterNotSetException() {
            super();
        }
            
            public ParameterNotSetException(String detailMessage) {
                super(detailMessage);
            }
            
            @Override
            public final String getMessage() {
                // Ignores any detail message passed to the constructor and always returns this
                // fixed text.
                return "Parameter 'PhoneNumber' or 'Password' not set before call register";
            }
        }
}
