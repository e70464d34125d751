/*
 * Shared constants: the text encoding, the cookie header name, the Q and T cookie keys, and two
 * server error codes.
 */
package com.qihoo360.accounts.core;

/**
 * Various constants 
 */
public class CoreConstant {

    public static final String DEFAULT_ENCODING = "UTF-8";
    
    public static final String HTTP_HAEDER_COOKIE = "Cookie";
    public static final String PARAM_Q = "Q";
    public static final String PARAM_T = "T";
    
    /**
     * Register flows treat either errno as a request for an image captcha rather than a plain
     * error.
     */
    public static final int UC_ERROR_CODE_NEED_CAPTCH = 5010;
    public static final int UC_ERROR_CODE_CAPTCH_ERROR = 5011;
    
}
