/*
 * Background thread that looks for a phone service that declares a hidden
 * getPhoneTypeFromProperty(int), adds its values for slots 0 and 1, and stores a detected type in
 * the shared TelephoneEnv. It then raises the env's detect counter and, while that count is at
 * most 5, sleeps 5 seconds and asks the env to start detection again.
 */
package unnamed;

import android.content.Context;

import com.qihoo360.mobilesafe.telephony_qrd.TelephoneEnv;

import java.lang.reflect.Method;

/**
 * 双卡检测线程
 *
 */
public final class PhoneTypeDetector extends Thread {
	private final Context context;
	final TelephoneEnv env;
	
	public PhoneTypeDetector(TelephoneEnv env, Context context) {
		this.env = env;
		this.context = context;
	}
	
	@Override
	public final void run() {
		super.run();
		Object phoneMsimService = null;
		Method getPhoneTypeFromProperty = null;
		// Stops at the first service that declares the method; if none does, the method stays null
		// and the invoke below throws into the catch, which gives type 1.
		for (int index=0; index<TelephoneEnv.getPhoneServiceNames().length; index++) {
			phoneMsimService = context.getApplicationContext().getSystemService(TelephoneEnv.getPhoneServiceNames()[index]);
			
			if (null == phoneMsimService)
				continue;
			
			try {
				getPhoneTypeFromProperty = phoneMsimService.getClass().getDeclaredMethod("getPhoneTypeFromProperty", Integer.TYPE);
			} catch (SecurityException e1) {
				continue;
			} catch (NoSuchMethodException e1) {
				continue;
			}
			
			if (null == getPhoneTypeFromProperty)
				continue;
			
			break;
		}
		
		try {
			getPhoneTypeFromProperty.setAccessible(true);
			
			int sum = (Integer)getPhoneTypeFromProperty.invoke(phoneMsimService, 0);
			int sum1 = sum + (Integer)getPhoneTypeFromProperty.invoke(phoneMsimService, 1);
			// A sum of 3 is the only case that gives type 2; a sum of 2, any other sum or a
			// failure all give 1.
			if (sum1 == 2) {
				TelephoneEnv.setDetectedType(env, 1);
			} else if (sum1 == 3) {
				TelephoneEnv.setDetectedType(env, 2);
			} else {
				TelephoneEnv.setDetectedType(env, 1);
			}
		} catch (Exception e1) {
			TelephoneEnv.setDetectedType(env, 1);
		}
		
		TelephoneEnv.setDetectCount(env, TelephoneEnv.getDetectCount(env) + 1);
		if (TelephoneEnv.getDetectCount(env) <= 5) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			TelephoneEnv.startDetect(env, context);
		}
	}
	
}
