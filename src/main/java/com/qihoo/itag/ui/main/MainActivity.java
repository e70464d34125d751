/*
 * Runs the main screen: a pager of device panels with a page indicator, a bottom bar and a
 * background that follows the selected device's state. The currentPosition field is the shared
 * selection; intent handling and MainActivityReceiver write it, and updateBottomBar and the static
 * helpers read it. The receiver is registered in onCreate and unregistered in onDestroy. It calls
 * the static helpers, which find a device's panel by address through the pager adapter and refresh
 * it. onResume redirects to login when no user id is stored, then reloads devices and redraws the
 * pager.
 */
package com.qihoo.itag.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.crash.CrashLogManager;
import com.qihoo.itag.connecterror.ConnectErrorReporter;
import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.device.ConnectHandlerThread;
import com.qihoo.itag.device.DeviceColor;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.RateLimiter;
import com.qihoo.itag.util.BluetoothUtils;
import com.qihoo.itag.util.PrefsHelper;
import com.qihoo.itag.util.StringChecker;
import com.qihoo.itag.service.BluetoothLeService;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.ui.bluetooth.BluetoothNotifier;
import com.qihoo.itag.ui.login.LoginActivity;
import com.qihoo.itag.view.CustomAlertDialog;
import com.qihoo.itag.view.CustomPopupMenu;
import com.qihoo.itag.view.CustomTitleLayout;
import com.qihoo.itag.view.GuidePopupFactory;
import com.qihoo.itag.view.PagePointView;

import common.log.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity {
	static String logTag = "MainActivity";
	public static int state = 0;

	View rootView;
	View backgroundView;
	CustomTitleLayout titleLayout;
	ViewPager devicePager;
	PagePointView pageIndicator;
	View foregroundView;
	View helpIcon;
	CustomPopupMenu deviceCard;
	private View bottomLayout;
	private View bottomDivider;
    /**
     * updateBottomBar treats a value at or past the device count as a page with no device.
     */
    int currentPosition = 0;
	/**
	 * Loaded at construction from the application context, so it exists before onCreate runs;
	 * setBackground resets and reuses this one instance.
	 */
	Animation backgroundAnimation = AnimationUtils.loadAnimation(MainApplication.getInstance().getAppContext(), R.anim.main_background_alpha);
	PopupWindow helpPopup;
	CustomAlertDialog switchDialog;
    DevicePagerAdapter pagerAdapter;
    DeviceInfo selectedDevice;

	// Shows the help popup once per device version after a device was added
	static void showHelpPopup(MainActivity activity, BleVersion version) {
		// BLE21 never gets the popup. The preference key ends with the version number, so every
		// other version has its own first-show flag, which defaults to true.
		if (version != BleVersion.BLE21 && PrefsHelper.getInstance(activity)
				.getBoolean("first_show_help_pop" + version.getVersion(), true)) {
			activity.helpPopup = GuidePopupFactory.createHelpPopup(activity, version);
			// A freshly created popup that is already showing gets dismissed instead. Only the
			// other branch clears the flag, so the popup keeps coming back until it has been shown
			// once.
			if (activity.helpPopup.isShowing()) {
				activity.helpPopup.dismiss();
			} else {
				activity.helpPopup.showAtLocation(activity.rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
				PrefsHelper.getInstance(activity).putBoolean("first_show_help_pop" + version.getVersion(), Boolean.valueOf(false));
			}
		}
	}

	/**
	 * Acts only on a device DeviceManager knows. If that device is the selected page, the bottom
	 * bar and background refresh with animation, open adapter dialogs close and the panel's guide
	 * is shown; a panel that exists is refreshed whether or not it is selected.
	 */
	static void refreshDevice(MainActivity activity, String address) {
		if (DeviceManager.getInstance().findDevice(address) != null) {
			int position = activity.pagerAdapter.indexOfDevice(address);
			if (position == activity.currentPosition) {
				activity.updateBottomBar(true);
			}
			MainDevicePanel holder = activity.findHolderByAddress(address);
			if (holder != null) {
				holder.refresh();
				if (position == activity.currentPosition) {
					activity.pagerAdapter.dismissDialogs();
					holder.showGuide();
				}
			}
		}
	}

	/**
	 * rssi is handed to the panel unchanged; when there is no panel, nothing is updated.
	 */
	static void updateDistance(MainActivity activity, String address, int rssi) {
		MainDevicePanel holder = activity.findHolderByAddress(address);
		if (holder != null) {
			holder.updateDistance(rssi);
		}
	}

	/**
	 * Adapter dialogs are dismissed whenever a panel exists, but the animation and guide start
	 * only when the panel is in DEVICE_MODE.
	 */
	static void startDeviceAnimation(MainActivity activity, int position) {
		if (activity.pagerAdapter != null) {
			View itemView = activity.pagerAdapter.getItemView(position);
			if (itemView != null && itemView.getTag() != null) {
				// The item view's tag carries its MainDevicePanel; the cast assumes no other tag
				// type is set on these views.
				MainDevicePanel devicePanel = (MainDevicePanel) itemView.getTag();
				activity.pagerAdapter.dismissDialogs();
				if (devicePanel.viewMode == MainDevicePanel.DEVICE_MODE) {
					devicePanel.connectView.resume();
					devicePanel.showGuide();
				}
			}
		}
	}

	static void updateDeviceAddress(MainActivity activity, String address) {
		MainDevicePanel holder = activity.findHolderByAddress(address);
		if (holder != null) {
			holder.updateAddress();
		}
	}

	static void stopAnimationAt(MainActivity activity, int position) {
		activity.stopDeviceAnimation(position);
	}

	static void updateDeviceName(MainActivity activity, String address) {
		MainDevicePanel holder = activity.findHolderByAddress(address);
		if (holder != null) {
			holder.updateNameAndIcon();
		}
	}

	/**
	 * Clears the selection and always returns null.
	 */
	static DeviceInfo clearSelectedDevice(MainActivity activity) {
		activity.selectedDevice = null;
		return null;
	}
    
    /**
     * The intent has no action, so selectDeviceFromIntent keeps the current page when the activity
     * is started this way.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }
	/**
	 * With no devices the indicator is INVISIBLE rather than GONE, so it keeps its layout space.
	 */
	final void updatePagePoints() {
		List<DeviceInfo> devices = DeviceManager.getInstance().getRealDevices();
		if (devices.size() > 0) {
			pageIndicator.setVisibility(View.VISIBLE);
			pageIndicator.setPointColors(buildPageIndicatorIds());
		} else {
			pageIndicator.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSession.busy = false;
		Logger.debug(logTag, "===================onCreate:");
		BluetoothLeService.startServiceWithAction(this, "com.qihoo.itag.ACTION_RESTART_KEEP_LIVE");
		// gattReceiver is an instance field, set before onCreate runs, so it is non-null here;
		// onDestroy must unregister this same object.
		BroadcastReceiver receiver = this.gattReceiver;
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.qihoo.itag.ACTION_GATT_CONNECTED");
	    filter.addAction("com.qihoo.itag.ACTION_GATT_CONNECTING");
	    filter.addAction("com.qihoo.itag.ACTION_GATT_SCANNING");
	    filter.addAction("com.qihoo.itag.ACTION_GATT_DISCONNECTED");
	    filter.addAction("com.qihoo.itag.action_update_device_list");
	    filter.addAction("com.qihoo.itag.ACTION_GATT_GET_LOCK_SUCCESS");
	    filter.addAction("com.qihoo.itag.ACTION_SWITCH_BLUETOOTH");
	    filter.addAction("com.qihoo.itag.ACTION_GATT_UNLOCK_SUCCESS");
	    filter.addAction("com.qihoo.itag.ACTION_GATT_UNLOCK_FAIL");
	    this.registerReceiver(receiver, filter);
		CrashLogManager.getInstance().uploadCrashLogs();
		setContentView(R.layout.activity_main_layout);
		this.rootView = this.findViewById(R.id.root);
		this.titleLayout = (CustomTitleLayout) this.findViewById(R.id.title);
		this.titleLayout.showAppIcon();
		this.devicePager = (ViewPager) this.findViewById(R.id.device_connect_list);
		this.pageIndicator = (PagePointView) this.findViewById(R.id.page_point_id);
		this.foregroundView = this.findViewById(R.id.main_foreground);
		this.backgroundView = this.findViewById(R.id.main_background);
		this.helpIcon = this.findViewById(R.id.main_help_icon);
		this.bottomLayout = this.findViewById(R.id.main_bottom_layout);
		this.bottomDivider = this.findViewById(R.id.main_bottom_divider);
		this.helpIcon.setOnLongClickListener(new DebugModeLongClickListener(this));
		this.helpIcon.setOnClickListener(new HelpClickListener(this));
		this.devicePager.setOnPageChangeListener(new PageChangeListener(this));
		this.titleLayout.setLeftClickListener(new EmptyClickListener(this));
		this.titleLayout.setTitleClickListener(new PlaceholderClickListener(this));
		this.titleLayout.setRightClickListener(new DropDownClickListener(this));
		this.updatePagePoints();
		// The null check keeps an existing adapter instead of replacing it.
		if (this.pagerAdapter == null) {
			this.pagerAdapter = new DevicePagerAdapter(this);
		}
		this.pagerAdapter.setDevices(DeviceManager.getInstance().getRealDevices());
		pageIndicator.setPointColors(buildPageIndicatorIds());
		devicePager.setAdapter(this.pagerAdapter);
		devicePager.setCurrentItem(this.currentPosition);
		// With a single page, only the add-device background is applied, without animation;
		// otherwise updateBottomBar chooses the background from the current page.
		if (this.pagerAdapter.getCount() == 1) {
			this.setBackground(R.drawable.device_add_bg, false);
		} else {
			this.updateBottomBar(false);
		}
		// save is true, so the method skips its own Bluetooth warning; the check just below shows
		// the warning once instead.
		this.selectDeviceFromIntent(true);
		if (!BluetoothUtils.isBluetoothEnabled()) {
			BluetoothNotifier.getInstance().showBluetoothWarning();
		}
		ConnectHandlerThread.getInstance().createMessage(1).sendToTarget();
		RateLimiter.getInstance().reset();
		DeviceManager.getInstance().uploadAllDevices();
		ConnectErrorReporter.reportAllErrors();
	}
	@Override
	protected void onNewIntent(final Intent intent) {
		// Replaces the stored intent so selectDeviceFromIntent reads the new extras; with save
		// false it also warns if Bluetooth is off.
		this.setIntent(intent);
		Logger.debug(logTag, "===================onNewIntent:");
		this.selectDeviceFromIntent(false);
	}
	private final BroadcastReceiver gattReceiver = new MainActivityReceiver(this);
	/**
	 * Pauses the connect view of the panel at position; does nothing if the adapter, the item view
	 * or its tag is missing.
	 */
	private void stopDeviceAnimation(final int position) {
		if (this.pagerAdapter != null) {
			View itemView = this.pagerAdapter.getItemView(position);
			if (itemView != null && itemView.getTag() != null) {
				((MainDevicePanel) itemView.getTag()).connectView.pause();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(logTag, "onResume");
		String uid = UserSession.getUid();
		// Without a user id, the login screen opens and this activity finishes; finish does not
		// return early, so the remaining steps still run.
		if (TextUtils.isEmpty(uid)) {
			LoginActivity.start(this);
			finish();
		}
		MainApplication.mainHandler.postDelayed(new LossStateRunnable(this), 100L);
		try {
			if (this.pagerAdapter != null) {
				View itemView = this.pagerAdapter.getCurrentView();
				if (itemView != null && itemView.getTag() != null && itemView.getTag() instanceof MainDevicePanel) {
					MainDevicePanel devicePanel = (MainDevicePanel) itemView.getTag();
					devicePanel.setPosition(devicePanel.getPosition());
				}
				// When reloadDevices reports a change, the pager is rebuilt from scratch and the
				// selection returns to the first page; otherwise only the indicator is resynced to
				// currentPosition.
				if (DeviceManager.getInstance().reloadDevices()) {
					this.pagerAdapter.setDevices(DeviceManager.getInstance().getRealDevices());
					this.devicePager.removeAllViews();
					this.devicePager.setAdapter(this.pagerAdapter);
					if (this.pageIndicator != null) {
						this.currentPosition = 0;
						this.pageIndicator.setCurrentPage(this.currentPosition);
					}
				} else {
					if (this.pageIndicator != null) {
						this.pageIndicator.setCurrentPage(this.currentPosition);
					}
				}
				this.updatePagePoints();
			}
			this.updateBottomBar(false);
			MainApplication.mainHandler.post(new RefreshPageRunnable(this));
		} catch (Exception ex) {
		}
	}
	private void selectDeviceFromIntent(boolean save) {
		Intent intent = this.getIntent();
		// Only intents with an action are searched for the extra_phone device; a blank phone, or a
		// missing adapter or pager, leaves the page unchanged.
		if (intent != null && intent.getAction() != null) {
			String phone = intent.getStringExtra("extra_phone");
			if (StringChecker.isNotBlank(phone) && this.pagerAdapter != null && this.devicePager != null) {
				// A device not found in the adapter gives a negative index, which is clamped to
				// page 0.
				this.currentPosition = Math.max(0, this.pagerAdapter.indexOfDevice(phone));
				this.devicePager.setCurrentItem(this.currentPosition);
			}
		}
		if (!save && !BluetoothUtils.isBluetoothEnabled()) {
			BluetoothNotifier.getInstance().showBluetoothWarning();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the visible panel's animation while the screen is not in front.
		this.stopDeviceAnimation(this.currentPosition);
	}
	@Override
	protected void onDestroy() {
		Logger.info(logTag, "onDestroy");
		this.unregisterReceiver(this.gattReceiver);
		super.onDestroy();
	}
	/**
	 * With animation, the shared animation is reset, given a listener that carries the new
	 * resource, and started on the foreground view; without animation, the resource is applied at
	 * once.
	 */
	private void setBackground(final int bgResId, final boolean animation) {
		if (animation) {
			this.backgroundAnimation.reset();
			this.backgroundAnimation.setAnimationListener(new BackgroundAnimationListener(this, bgResId));
			this.foregroundView.setAnimation(this.backgroundAnimation);
			this.backgroundAnimation.startNow();
		} else {
			this.foregroundView.setBackgroundResource(bgResId);
		}
	}
	/**
	 * A position inside the device list shows the bar and the help icon, with the device's colour
	 * background when its status is 5 and the disconnected background otherwise. Past the list,
	 * the help icon hides and the add-device colour is used; the bar hides only at position 0.
	 * Example: with two devices and currentPosition 2, the bar stays visible and the help icon is
	 * hidden.
	 */
	final void updateBottomBar(final boolean animation) {
		List<DeviceInfo> devices = this.pagerAdapter.getDevices();
		if (devices.size() > currentPosition) {
			this.bottomLayout.setVisibility(View.VISIBLE);
			this.bottomDivider.setVisibility(View.VISIBLE);
			this.helpIcon.setVisibility(View.VISIBLE);
			DeviceInfo deviceInfo = devices.get(currentPosition);
			if (deviceInfo.getStatus() == 5) {
				this.setBackground(deviceInfo.getColor().getBgResId(), animation);
			} else {
				this.setBackground(DeviceColor.DISCONNECT.getBgResId(), animation);
			}
		} else {
			if (this.currentPosition == 0) {
				this.bottomLayout.setVisibility(View.GONE);
				this.bottomDivider.setVisibility(View.GONE);
			} else {
				this.bottomLayout.setVisibility(View.VISIBLE);
				this.bottomDivider.setVisibility(View.VISIBLE);
			}
			this.helpIcon.setVisibility(View.GONE);
			this.setBackground(R.color.device_add_bg, animation);
		}
	}
	/**
	 * Returns null when the address has no adapter index, the page view has not been created yet,
	 * or its tag is not a MainDevicePanel.
	 */
	private MainDevicePanel findHolderByAddress(final String address) {
		MainDevicePanel holder = null;
		int pos = this.pagerAdapter.indexOfDevice(address);
		if (pos >= 0 && this.pagerAdapter.getItemView(pos) != null 
				&& this.pagerAdapter.getItemView(pos).getTag() != null
				&& this.pagerAdapter.getItemView(pos).getTag() instanceof MainDevicePanel) {
			holder = (MainDevicePanel) this.pagerAdapter.getItemView(pos).getTag();
		}
		return holder;
	}
	/**
	 * Remote devices get no point. Example: three local devices yield three colour ids plus -1,
	 * four points in all; five local devices yield five points and no -1.
	 */
	private static List<Integer> buildPageIndicatorIds() {
		List<Integer> ids = new ArrayList<Integer>();
		List<DeviceInfo> devices = DeviceManager.getInstance().getRealDevices();
		if (devices != null) {
			for (DeviceInfo device : devices) {
				if (!device.isRemote()) {
					ids.add(device.getColor().getAltBgResId());
				}
			}
		}
		// Extra point for the "add device" page
		if (ids.size() < 5) {
			ids.add(Integer.valueOf(-1));
		}
		return ids;
	}

	private Runnable pendingTask = new GattUnlockFailRunnable(this);
}
