/*
 * Holds two proxies, for slots 0 and 1, that both forward to one dual-SIM listener, plus the slot
 * number passed in. The proxy constructor used depends on the device model and, for some models,
 * on the SDK level or the manager's mode.
 */
package unnamed;

import android.os.Build;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_qrd.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_qrd.PhoneStateListenerProxy;

public final class PhoneStateListenerPair {
	
	final DoubleTelephonyManager doubleTelephony;

	public PhoneStateListenerProxy slot0Proxy;
	public PhoneStateListenerProxy slot1Proxy;
	public int simSlot;
	
	public PhoneStateListenerPair(DoubleTelephonyManager doubleTelephonyManager, 
			DualPhoneStateListener dualPhoneStateListener, 
			int simSlot) {
        this.doubleTelephony = doubleTelephonyManager;

        // The first listed models on SDK 16 or later, and the listed Samsung models when getMode
        // returns 1, get the four-argument constructor with a trailing 0; every other device gets
        // the three-argument form.
        if ((ModelUtils.isModelAnyOf("Uniscope_U1203", "U1203", "DOOV_D920")) 
        		&& (Build.VERSION.SDK_INT >= 16)) {
        	slot0Proxy = new PhoneStateListenerProxy(this.doubleTelephony,
        			dualPhoneStateListener, 0, 0);
			slot1Proxy = new PhoneStateListenerProxy(this.doubleTelephony,
					dualPhoneStateListener, 1, 0);
        } else if ((ModelUtils.isModelAnyOf("GT-S7562i", "GT-I8262D", "GT-S7562", "GT-S7572")) 
        		&& (DoubleTelephonyManager.getMode(this.doubleTelephony) == 1)) {
            slot0Proxy = new PhoneStateListenerProxy(this.doubleTelephony,
            		dualPhoneStateListener, 0, 0);
            slot1Proxy = new PhoneStateListenerProxy(this.doubleTelephony,
            		dualPhoneStateListener, 1, 0);
        } else {
            slot0Proxy = new PhoneStateListenerProxy(this.doubleTelephony,
            		dualPhoneStateListener, 0);
            slot1Proxy = new PhoneStateListenerProxy(this.doubleTelephony,
            		dualPhoneStateListener, 1);
        }
        this.simSlot = simSlot;
	}
}
