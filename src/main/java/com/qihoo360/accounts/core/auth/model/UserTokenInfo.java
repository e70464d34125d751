package com.qihoo360.accounts.core.auth.model;

/**
 * A signed-in user: u as typed, the QID, the Q/T tokens and the profile fields the server sent.
 */
public class UserTokenInfo {
    public String u;
    public String qid;
    public String q;
    public String t;
    public String mUsername;
    public String mLoginEmail;
    public String mNickname;
    public String mAvatorUrl;
    public boolean mAvatorFlag;
    public String mSecPhoneZone;
    public String mSecPhoneNumber;
    public String mSecEmail;
}
