/*
 * Common base for app screens: each creation reloads the device list, and each resume may schedule
 * a loss-notification check. On resume, unless the screen is exactly the loading, guide,
 * loss-warning or login activity, it posts a LossCheckTask to the main handler 100 ms later
 * whenever LossAlertManager reports at least one device. It also offers a Bluetooth-enable request
 * sent with request code 1.
 */
package com.qihoo.itag.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.ui.login.LoadingActivity;
import com.qihoo.itag.ui.login.LoginActivity;
import com.qihoo.itag.ui.loss.LossAlertManager;
import common.log.Logger;

public class BaseActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so subclasses that call super first see a freshly reloaded
		// device list before their own setup.
		DeviceManager.getInstance().reloadDevices();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
    /**
     * The request code is 1; the result comes back to onActivityResult, which does nothing with it
     * here.
     */
    public final void requestBluetoothEnable() {
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Compares exact classes, so subclasses of the listed activities are not excluded by this
		// check.
		final boolean validateClass =
			   this.getClass().equals(LoadingActivity.class)
			|| this.getClass().equals(com.qihoo.itag.ui.login.GuideActivity.class)
			|| this.getClass().equals(com.qihoo.itag.ui.loss.LossWarningActivity.class)
			|| this.getClass().equals(LoginActivity.class);

		if (!validateClass) {
	        if (LossAlertManager.getInstance().getDevices().size() != 0) {
				// The task runs on the main handler 100 ms after onResume rather than inside it.
				MainApplication.mainHandler.postDelayed(new LossCheckTask(this), 100);
	        }
		}
		
	}

	@Override
	protected void onDestroy() {
		Logger.debug("BaseActivity", String.format("[onDestroy]: %s", this.getClass().getName()));
		super.onDestroy();
	}

}
