/*
 * Checks DeviceTypeDetector's result for a context whose phone service is a TelephonyManager
 * subclass with vendor methods, combined with system properties set through
 * ShadowSystemProperties. The two subclasses matter only for the methods they declare, whose
 * bodies return nothing of use. detect wraps the manager in a context, runs detectType and turns
 * the type into its name. So the tests compare names such as MTK and default.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/** The dual-SIM flavour of a few phones, told by the vendor members of their TelephonyManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTypeDetectorTest {

    /** An MTK phone's TelephonyManager: the Gemini members. */
    public static class GeminiTelephonyManager extends TelephonyManager {
        public GeminiTelephonyManager(Context context) {
            super(context);
        }

        public void listenGemini(PhoneStateListener listener, int events, int simId) {
        }

        public String getDeviceIdGemini(int simId) {
            return null;
        }
    }

    /** An HTC T328's TelephonyManager: the "Ext" members. */
    public static class HtcTelephonyManager extends TelephonyManager {
        public HtcTelephonyManager(Context context) {
            super(context);
        }

        public boolean dualGSMPhoneEnable() {
            return true;
        }

        public String getDeviceIdExt(int phoneType) {
            return null;
        }
    }

    /** The phone: its "phone" service is the given TelephonyManager, or the host's. */
    private static Context phone(final TelephonyManager telephonyManager) {
        // getApplicationContext returns the wrapper itself, so a detector that switches to the
        // application context still sees the replaced phone service.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Object getSystemService(String name) {
                // A null manager falls back to the host's plain TelephonyManager, which has none
                // of the vendor methods.
                return "phone".equals(name) && telephonyManager != null ? telephonyManager : super.getSystemService(name);
            }
        };
    }

    private static String detect(TelephonyManager telephonyManager) {
        return DeviceTypeDetector.getTypeName(new DeviceTypeDetector(phone(telephonyManager)).detectType());
    }

    @Test
    public void mtkGeminiPhoneIsMtkOnlyWhenItsGeminiSupportIsOn() {
        GeminiTelephonyManager gemini = new GeminiTelephonyManager(RuntimeEnvironment.getApplication());
        // The same manager gives MTK or default depending only on this property, so the property
        // is set again before each detect.
        ShadowSystemProperties.override("ro.mediatek.gemini_support", "true");
        assertEquals("MTK", detect(gemini));
        ShadowSystemProperties.override("ro.mediatek.gemini_support", "false");
        assertEquals("default", detect(gemini));
    }

    @Test
    public void htcPhoneIsHtcT328OnlyWithItsExtMembers() {
        // The manufacturer value carries a trailing space. With it, the manager with the Ext
        // methods is expected to match while the host's plain manager gives default.
        ShadowSystemProperties.override("ro.product.manufacturer", "HTC ");
        assertEquals("HTC_T328", detect(new HtcTelephonyManager(RuntimeEnvironment.getApplication())));
        assertEquals("default", detect(null));
    }
}
