package com.qihoo360.mobilesafe.telephony_qrd;

import android.content.Context;

import unnamed.PhoneTypeDetector;

/**
 * What the Qualcomm multi-SIM framework offers: the names of its phone services and the detected
 * pair of card types (PhoneTypeDetector, re-run while the radios come up).
 */
public final class TelephoneEnv {
    private static final String[] PHONE_SERVICE_NAMES = {"phone_msim", "phone"};

    /** 1: GSM and GSM (or not known), 2: GSM and CDMA. */
    private volatile int detectedType = 1;
    private volatile int detectCount;

    public static String[] getPhoneServiceNames() {
        return PHONE_SERVICE_NAMES.clone();
    }

    public static int getDetectedType(TelephoneEnv env) {
        return env.detectedType;
    }

    public static void setDetectedType(TelephoneEnv env, int type) {
        env.detectedType = type;
    }

    public static int getDetectCount(TelephoneEnv env) {
        return env.detectCount;
    }

    public static void setDetectCount(TelephoneEnv env, int count) {
        env.detectCount = count;
    }

    public static void startDetect(TelephoneEnv env, Context context) {
        new PhoneTypeDetector(env, context).start();
    }
}
