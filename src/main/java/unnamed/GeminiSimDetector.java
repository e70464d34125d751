/*
 * Detects a dual-SIM telephony manager by checking that its class declares listenGemini and
 * getDeviceIdGemini. It then reads a system property to choose between two result codes.
 */
package unnamed;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public final class GeminiSimDetector extends PhoneDetector {
    @Override
    public final int detect(Context context) {
        int result = -1;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        try {
            Method listenGemini = telephonyManager.getClass().getDeclaredMethod(
                    "listenGemini", new Class[]{
                            PhoneStateListener.class,Integer.TYPE,Integer.TYPE
                    });
            Method getDeviceIdGemini = telephonyManager.getClass()
                    .getDeclaredMethod("getDeviceIdGemini",
                            new Class[]{Integer.TYPE});
            // getDeclaredMethod throws instead of returning null when a method is absent, so that
            // case reaches the catch and gives -1. Otherwise a property value of "true" (in any
            // case) gives 1, and any other value, including empty, gives 2.
            if (!(listenGemini == null || getDeviceIdGemini == null)) {
                boolean geminiSupported = Boolean.parseBoolean(SystemProperties.get("ro.mediatek.gemini_support"));
                result = geminiSupported ? 1 : 2;
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }
}
