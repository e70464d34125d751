/*
 * Compile-time switches: DEBUG is false, so logging and the debug certificate stay off, while both
 * auth flags are true. Because these are constants, callers inline them and must be recompiled
 * after a change.
 */
package com.qihoo360.accounts.env;

public class BuildEnv {
    public final static boolean DEBUG = false;

    public final static boolean LOGD_ENABLED = DEBUG || false;
    public final static boolean LOGI_ENABLED = DEBUG || false;
    public final static boolean LOGE_ENABLED = DEBUG || false;


    // Whether enabling auth server
    public final static boolean ENABLE_AUTH_SERVER = DEBUG || true;

    // Whether enabling auth client
    public final static boolean ENABLE_AUTH_CLIENT = DEBUG || true;

    public final static boolean ENABLE_DEBUG_CERT = DEBUG || false;
}
