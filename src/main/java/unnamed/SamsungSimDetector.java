/*
 * Returns 1 only on API 15 or later when the product brand equals one fixed value and five
 * platform traits are all present. Those traits are an extension telephony class, an SMS column, a
 * call-log column, a Context field and a TelephonyManager method. Otherwise it returns -1.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

public final class SamsungSimDetector extends PhoneDetector {
    @Override
    public final int detect(Context context) {
        int result = -1;
        if (Build.VERSION.SDK_INT >= 15) {
            String brand = SystemProperties.get("ro.product.brand");
            // The brand comparison is exact and case-sensitive, unlike the lower-cased match in
            // MsimSimDetector. The && chain below stops at the first missing trait.
            if (TextUtils.isEmpty(brand) || !"samsung".equals(brand)) {
                return -1;
            }
            if (classExists("com.android.internal.telephony.ITelephonyExt")
                    && hasColumns(context, Uri.parse("content://sms"),
                    "phonetype") && hasColumns(context,
                    Uri.parse("content://call_log/calls"),
                    "simnum")
                    && hasField("android.content.Context",
                    "TELEPHONY_SERVICE_1")
                    && hasMethod("android.telephony.TelephonyManager",
                    "isSingleChinaSim")) {
                result = 1;
            }
        }
        return result;
    }
}
