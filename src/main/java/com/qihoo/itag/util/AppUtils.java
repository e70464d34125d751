/*
 * Static helpers for device and app information, input validation, dp-to-pixel conversion and a
 * per-version ignore flag. Most methods reach the application context through MainApplication's
 * singleton. The four screen and icon size fields are read once, when the class initialises, so
 * MainApplication must be ready before first use, and later configuration changes are not
 * reflected.
 */
package com.qihoo.itag.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;

import java.util.ArrayList;

public final class AppUtils {

    public static float getDensity() {
        return MainApplication.getInstance().getAppContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Returns "" if the app's own package cannot be found; otherwise it returns the manifest
     * versionName.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 when the lookup fails, which callers cannot tell apart from a real versionCode of
     * 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Accepts exactly eleven ASCII digits whose first two are 13, 14, 15 or 18. For example,
     * 13800000000 passes, while 17000000000 fails, and so does 1380000000, which has only ten
     * digits.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        boolean ret = false;

        // matches() requires the whole string to fit the pattern, so spaces, dashes or a leading +
        // also fail.
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches("[0-9]{11}")) {
            return ret;
        }

        if (phoneNumber.startsWith("13")) {
            ret = true;
        } else if (phoneNumber.startsWith("14")) {
            ret = true;
        } else if (phoneNumber.startsWith("15")) {
            ret = true;
        } else if (phoneNumber.startsWith("18")) {
            ret = true;
        }

        return ret;
    }

    /**
     * Resolved from the application resources during static initialisation; rotating the screen
     * afterwards leaves these values unchanged.
     */
    public static final int screenWidth = MainApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    public static final int screenHeight = MainApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    public static final int iconWidth = (int) MainApplication.getInstance().getResources().getDimension(R.dimen.device_connecting_icon_ble_19_width);
    public static final int iconHeight = (int) MainApplication.getInstance().getResources().getDimension(R.dimen.device_connecting_icon_ble_19_height);

    /**
     * 检查密码强度
     *
     * @param passwd 密码
     * @return 11: 为空 1: 长度不在6~20之间 2: 含中文 3: 重复 4: 常用密码 0: 其他
     */

    public static int checkPasswordStrength(String passwd) {

        int result = 0;

        // The checks run in a fixed order and the first hit wins, so an empty string returns 11
        // rather than 1.
        if (passwd == null || passwd.length() == 0) {
            return 11;
        }

        // Length counts UTF-16 chars: "abcde" and any 21-char string return 1, while 6 to 20 chars
        // go on to the next check.
        if (passwd == null || passwd.length() < 6 || passwd.length() > 20) {
            return 1;
        }

        // A single char anywhere in the U+4E00 to U+9FA5 block is enough to return 2.
        if (passwd.matches(".*[\u4e00-\u9fa5].*")) {
            return 2;
        }

        // Matches only when the whole string is one char repeated six or more times: "aaaaaa"
        // returns 3, but "aaaaaab" and "ababab" do not.
        if (passwd.matches("(.)\\1{5,}")) {
            return 3;
        }

        boolean isCommonPasswd = false;
        if (passwd != null && passwd.length() >= 6) {

            // The dictionary is rebuilt on every call and compared by exact, case-sensitive
            // equality. "password" and "Password" are both listed, so both hit; "PASSWORD" does
            // not.
            ArrayList<String> communPasswdDict = new ArrayList<String>();

            communPasswdDict.add("asdasd");
            communPasswdDict.add("asdfgh");
            communPasswdDict.add("asdfghjkl");
            communPasswdDict.add("Iloveyou");
            communPasswdDict.add("qwerty");
            communPasswdDict.add("Password");
            communPasswdDict.add("Passwd");
            communPasswdDict.add("Woaini");
            communPasswdDict.add("Wodemima");
            communPasswdDict.add("Woaiwojia");
            communPasswdDict.add("zxcvbn");
            communPasswdDict.add("tamade");
            communPasswdDict.add("nimade");
            communPasswdDict.add("123abc");
            communPasswdDict.add("0123456");
            communPasswdDict.add("0123456789");
            communPasswdDict.add("100200");
            communPasswdDict.add("102030");
            communPasswdDict.add("121212");
            communPasswdDict.add("111222");
            communPasswdDict.add("115415");
            communPasswdDict.add("123000");
            communPasswdDict.add("123123");
            communPasswdDict.add("123789");
            communPasswdDict.add("12301230");
            communPasswdDict.add("123321");
            communPasswdDict.add("123456");
            communPasswdDict.add("1234560");
            communPasswdDict.add("123465");
            communPasswdDict.add("1234567");
            communPasswdDict.add("12345678");
            communPasswdDict.add("123456789");
            communPasswdDict.add("1234567890");
            communPasswdDict.add("123123123");
            communPasswdDict.add("1314520");
            communPasswdDict.add("1314521");
            communPasswdDict.add("147258369");
            communPasswdDict.add("147852369");
            communPasswdDict.add("159357");
            communPasswdDict.add("168168");
            communPasswdDict.add("201314");
            communPasswdDict.add("211314");
            communPasswdDict.add("321321");
            communPasswdDict.add("456456");
            communPasswdDict.add("4655321");
            communPasswdDict.add("521521");
            communPasswdDict.add("5201314");
            communPasswdDict.add("520520");
            communPasswdDict.add("741852");
            communPasswdDict.add("741852963");
            communPasswdDict.add("7758258");
            communPasswdDict.add("7758521");
            communPasswdDict.add("654321");
            communPasswdDict.add("852963");
            communPasswdDict.add("987654");
            communPasswdDict.add("963852741");

            communPasswdDict.add("000000");
            communPasswdDict.add("111111");
            communPasswdDict.add("11111111");
            communPasswdDict.add("112233");
            communPasswdDict.add("666666");
            communPasswdDict.add("888888");
            communPasswdDict.add("abcdef");
            communPasswdDict.add("abcabc");
            communPasswdDict.add("abc123");
            communPasswdDict.add("a1b2c3");
            communPasswdDict.add("aaa111");
            communPasswdDict.add("123qwe");
            communPasswdDict.add("qweasd");
            communPasswdDict.add("admin");
            communPasswdDict.add("password");
            communPasswdDict.add("p@ssword");
            communPasswdDict.add("passwd");
            communPasswdDict.add("iloveyou");
            communPasswdDict.add("1qaz2wsx");
            communPasswdDict.add("qwertyuiop");
            communPasswdDict.add("qq123456");
            communPasswdDict.add("1q2w3e4r");
            communPasswdDict.add("123456abc");
            communPasswdDict.add("abc123456");
            communPasswdDict.add("qazwsxedc");
            communPasswdDict.add("1q2w3e4r5t");


            if (communPasswdDict.contains(passwd)) {
                isCommonPasswd = true;
            }
        }

        // A return of 0 only means none of the checks fired; it is not a strength score.
        if (isCommonPasswd) {
            return 4;
        }

        return result;

    }

    /**
     * Adds 0.5 before truncating to round the result. At density 1.5, 1dp gives 1.5 + 0.5 = 2.0,
     * so 2; at density 1.33, 1dp gives 1.83, so 1.
     */
    public static int dpToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same rounding, but using the application's resources instead of a passed context.
     */
    public static int dpToPx(float dip) {
        return (int) (dip * MainApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns whatever MAC value the current Wi-Fi connection info reports.
     */
    public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) MainApplication.getInstance().getAppContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * Calls TelephonyManager directly, so the platform's permission rules for device identifiers
     * apply to the caller; the same holds for getSimSerialNumber.
     */
    public static String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) MainApplication.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static String getSimSerialNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) MainApplication.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * Strips every colon, so "AA:BB" becomes "AABB"; null or empty input gives null rather than an
     * empty string.
     */
    public static String removeColons(String string) {
        string = TextUtils.isEmpty(string) ? null : string.replaceAll(":", "");
        return string;
    }

    /**
     * Reads the boolean stored under "ignore_version_" plus the id in the shared preferences file;
     * for example, id 42 reads "ignore_version_42". An unset key counts as not ignored.
     */
    public static boolean isVersionIgnored(int versionId) {
        String key = "ignore_version_" + String.valueOf(versionId);
        return PrefsHelper.getInstance(MainApplication.getInstance().getAppContext()).getBoolean(key, false);
    }
}
