package com.qihoo360.accounts.core.auth.p;

/**
 * A captcha answer: the id sc the server gave with the image and the text uc the user typed.
 */
public class CaptchaInfo {
    public final String sc;
    public final String uc;

    public CaptchaInfo(String sc, String uc) {
        this.sc = sc;
        this.uc = uc;
    }
}
