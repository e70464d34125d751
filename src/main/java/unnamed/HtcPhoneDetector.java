/*
 * Reports a match (1) only on devices whose manufacturer property is htc and whose
 * TelephonyManager class declares the two dual-GSM methods. Every other outcome is -1, and it
 * never returns 2.
 */
package unnamed;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class HtcPhoneDetector extends PhoneDetector {

	/* 
	 * Matches HTC devices whose TelephonyManager declares the
	 * dualGSMPhoneEnable and getDeviceIdExt methods.
	 */
	@Override
	public final int detect(Context context){
		TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The comparison trims and lower-cases, so " HTC " also passes; an empty or missing
		// property rejects at once.
		String str = SystemProperties.get("ro.product.manufacturer");
		if(TextUtils.isEmpty(str)){
			return -1;
		}
		if(!"htc".equals(str.toLowerCase().trim())){
			return -1;
		}

		// getDeclaredMethod sees only methods declared on the runtime class itself, not inherited
		// ones. A missing method arrives as NoSuchMethodException and is caught below as -1.
		Class zz = telephonyManager.getClass();
		try{
			Method method =zz.getDeclaredMethod("dualGSMPhoneEnable", (Class[]) null);
			if(method == null)
				return -1;
	    	method =zz.getDeclaredMethod("getDeviceIdExt", int.class);
	    	if(method==null){
	    		return -1;
	    	}
		}catch (SecurityException e) {
			e.printStackTrace();
			return -1;
		}catch (NoSuchMethodException e) {
			e.printStackTrace();
			return -1;
		}
		return 1;  	
	}    
}
