/*
 * Reacts to device and connection broadcasts for MainActivity, reading and writing the activity's
 * pager adapter, currentPosition and views directly. Nothing happens while no session token is
 * stored. Connection-state actions refresh one device's panel. Device-list broadcasts, told apart
 * by the op extra, either rebuild the pager or update a single panel. The Bluetooth switch action
 * shows a shared dialog.
 */
package com.qihoo.itag.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.util.BluetoothUtils;
import com.qihoo.itag.view.CustomAlertDialog;

import common.log.Logger;

final class MainActivityReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MainActivityReceiver(final MainActivity activity) {
		this.activity = activity;
	}
	@SuppressWarnings("deprecation")
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String token = UserSession.getToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}
		final String action = intent.getAction();
		final String address = intent.getStringExtra("com.qihoo.itag.EXTRA_DEVICE_ADDRESS");
		if ("com.qihoo.itag.ACTION_GATT_CONNECTED".equals(action)) {
			MainActivity.refreshDevice(this.activity, address);
		} else if ("com.qihoo.itag.ACTION_GATT_CONNECTING".equals(action)) {
			MainActivity.refreshDevice(this.activity, address);
		} else if ("com.qihoo.itag.ACTION_GATT_GET_LOCK_FAIL".equals(action)) {
			// lock failures are ignored here
		} else if ("com.qihoo.itag.ACTION_GATT_GET_LOCK_SUCCESS".equals(action)) {
			MainActivity.refreshDevice(this.activity, address);
		} else if ("com.qihoo.itag.ACTION_GATT_DISCONNECTED".equals(action)) {
			MainActivity.refreshDevice(this.activity, address);
		} else if ("com.qihoo.itag.action_update_device_list".equals(action)) {
			int op = intent.getIntExtra("op", -1);
			if (op == 1 || op == 2) {
				// 1: device added, 2: device removed
				if (!TextUtils.isEmpty(address))  {
					// The old index and size are taken before setDevices replaces the list,
					// because the removal case needs them.
					int oldPosition = this.activity.pagerAdapter.indexOfDevice(address);
					int oldSize = this.activity.pagerAdapter.getDevices().size();
					// Open dialogs and views are released and the pager is emptied before the
					// adapter is reattached, so every page is rebuilt for the new list.
					this.activity.pagerAdapter.dismissDialogs();
					this.activity.pagerAdapter.releaseViews();
					this.activity.pagerAdapter.setDevices(DeviceManager.getInstance().getRealDevices());
					this.activity.devicePager.removeAllViews();
					this.activity.devicePager.setAdapter(this.activity.pagerAdapter);
					if (op == 1) {
						// The added device becomes the selected page, and its version decides
						// whether the help popup appears.
						this.activity.currentPosition = this.activity.pagerAdapter.indexOfDevice(address);
						DeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(address);
						MainActivity.showHelpPopup(this.activity, deviceInfo.getVersionModel());
					} else {
						if (this.activity.pagerAdapter.getDevices().size() > 0) {
							// Example with three devices: removing index 1 keeps position 1, which
							// now shows the next device; removing index 2, the last, moves to 1.
							// An address not found earlier gives -1, which is clamped to 0 below.
							if (oldPosition < (oldSize - 1)) {
								this.activity.currentPosition = oldPosition;
							} else {
								this.activity.currentPosition = oldPosition - 1;
							}
						} else {
							this.activity.currentPosition = 0;
						}
						if (this.activity.currentPosition < 0) {
							this.activity.currentPosition = 0;
						}
					}
					// updateBottomBar reads the new currentPosition, so these calls must come
					// after the assignments above.
					this.activity.pageIndicator.setCurrentPage(this.activity.currentPosition);
					this.activity.devicePager.setCurrentItem(this.activity.currentPosition);
					this.activity.updatePagePoints();
					this.activity.updateBottomBar(false);
				}
			} else if (op == 7) {
				// A full reload back to page 0. The points and bottom bar are refreshed by a task
				// posted to the main handler, so they run after this onReceive returns.
				this.activity.pagerAdapter.setDevices(DeviceManager.getInstance().getRealDevices());
				this.activity.devicePager.removeAllViews();
				this.activity.devicePager.setAdapter(this.activity.pagerAdapter);
				this.activity.currentPosition = 0;
				this.activity.pageIndicator.setCurrentPage(this.activity.currentPosition);
				this.activity.devicePager.setCurrentItem(this.activity.currentPosition);
				MainApplication.mainHandler.post(new ReceiverRefreshTask(this));
			} else if (op == 3) {
				if (!TextUtils.isEmpty(address)) {
					if (DeviceManager.getInstance().findDevice(address) != null) {
						// The signal strength comes from the stored device, not from the intent.
						MainActivity.updateDistance(this.activity, address,
								DeviceManager.getInstance().findDevice(address).getRssi());
					}
				}
			} else if (op == 6) {
				if (DeviceManager.getInstance().findDevice(address) != null) {
					DeviceManager.getInstance().findDevice(address).getLocation();
					// Only known devices update their panel's address; op 4 below does the same
					// for name and icon.
					MainActivity.updateDeviceAddress(this.activity, address);
				}
			} else if (op == 4) {
				if (DeviceManager.getInstance().findDevice(address) != null) {
					Logger.debug("fuckname","==================name=:"+DeviceManager.getInstance().findDevice(address).getName());
					DeviceManager.getInstance().findDevice(address).getName();
					MainActivity.updateDeviceName(this.activity, address);
				}
			}
		} else if ("com.qihoo.itag.ACTION_SWITCH_BLUETOOTH".equals(action)) {
			DeviceInfo info = DeviceManager.getInstance().findDevice(address);
			if (info != null && info.getErrorType() == 1) {
				// The dialog is built once and kept on the activity. Its checkbox reflects the
				// Bluetooth state only at creation, and later broadcasts just show it again if it
				// is hidden.
				if (this.activity.switchDialog == null) {
					this.activity.switchDialog = new CustomAlertDialog(this.activity);
					this.activity.switchDialog.setTitleText("切换蓝牙状态");
					this.activity.switchDialog.setMessage("需要您手动切换一下蓝牙状态");
					this.activity.switchDialog.setOkListener(new DismissSwitchDialogListener(this));
					if (BluetoothUtils.isBluetoothEnabled()) {
						this.activity.switchDialog.setCheckBoxChecked(true);
					} else {
						this.activity.switchDialog.setCheckBoxChecked(false);
					}
					this.activity.switchDialog.setCheckListener(new BluetoothSwitchListener(this));
					this.activity.switchDialog.show();
				} else {
					if (!this.activity.switchDialog.isShowing()) {
						this.activity.switchDialog.show();
					}
				}
			}
		} else if ("com.qihoo.itag.ACTION_GATT_SCANNING".equals(action)) {
			MainActivity.refreshDevice(this.activity, address);
		} else if ("com.qihoo.itag.ACTION_GATT_UNLOCK_SUCCESS".equals(action)) {
			// An unlock refreshes the indicator colours and animates the background for the
			// current page.
			this.activity.updatePagePoints();
			this.activity.updateBottomBar(true);
		}
	}
}
