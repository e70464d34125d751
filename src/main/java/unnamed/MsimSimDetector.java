/*
 * Decides whether the device uses a multi-SIM telephony stack. It requires a "phone_msim" system
 * service and checks that both the multi-SIM telephony and SMS binders can be wrapped by their
 * stubs. For three specific brand values it then requires a brand-specific call-log column. It
 * returns 1 on a full match and -1 otherwise.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.text.TextUtils;

public final class MsimSimDetector extends PhoneDetector {
    @Override
    public final int detect(Context context) {
        Class<?> cls;
        Class<?> cls2;
        int result = -1;
        if (context.getSystemService("phone_msim") != null) {
            try {
                // API 16 and later look for the stubs under the msim subpackage; earlier releases
                // use the older package path.
                if (Build.VERSION.SDK_INT >= 16) {
                    cls = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
                } else {
                    cls = Class.forName("com.android.internal.telephony.ITelephonyMSim$Stub");
                }
                IBinder checkService = ServiceManager.checkService("phone_msim");
                // A generated AIDL asInterface returns null for a null binder, so a missing
                // service ends detection here with -1.
                if (cls.getMethod("asInterface", new Class[]{IBinder.class})
                        .invoke(null, new Object[]{checkService}) == null) {
                    return result;
                }
                if (Build.VERSION.SDK_INT >= 16) {
                    cls2 = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
                } else {
                    cls2 = Class.forName("com.android.internal.telephony.ISmsMSim$Stub");
                }
                IBinder checkService2 = ServiceManager.checkService("isms_msim");
                if (cls2.getMethod("asInterface", new Class[]{IBinder.class})
                        .invoke(null, new Object[]{checkService2}) == null) {
                    return result;
                }
            } catch (Exception e) {
                return -1;
            }
            // The brand is lower-cased and trimmed, then matched against three values, each
            // needing a different call-log column. An empty brand skips the checks and keeps -1,
            // any other brand returns -1 at once, and a matched brand lacking its column also
            // stays -1.
            String brand = SystemProperties.get("ro.product.brand");
            if (!TextUtils.isEmpty(brand)) {
                String normalizedBrand = brand.toLowerCase();
                normalizedBrand = normalizedBrand.trim();
                if ("huawei".equals(normalizedBrand)) {
                    if (hasColumns(context, Uri.parse(
                            "content://call_log/calls"),
                            "subscription")) {
                        result = 1;
                    }
                } else if ("zte".equals(normalizedBrand)) {
                    if (hasColumns(context, Uri.parse(
                            "content://call_log/calls"),
                            "mode_id")) {
                        result = 1;
                    }
                } else if (!"lenovo".equals(normalizedBrand)) {
                    return -1;
                } else {
                    if (hasColumns(context, Uri.parse(
                            "content://call_log/calls"),
                            "sim_imsi")) {
                        result = 1;
                    }
                }
            }
        }
        return result;
    }
}
