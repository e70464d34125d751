/*
 * Runs DoubleTelephonyManager.initialize on the supplied manager in a background thread once start
 * is called.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephony_qrd.DoubleTelephonyManager;

public final class ManagerStartThread extends Thread {

	final DoubleTelephonyManager manager;
	
	public ManagerStartThread(DoubleTelephonyManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		DoubleTelephonyManager.initialize(this.manager);
	}
}
