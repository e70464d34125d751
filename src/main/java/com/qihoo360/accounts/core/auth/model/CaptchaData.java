package com.qihoo360.accounts.core.auth.model;

/**
 * A captcha image and its id sc, sent back with the typed text.
 */
public class CaptchaData {
    public byte[] bytes;
    public String sc;
}
