/*
 * Drives binding one scanned or nearby tag to the user's account. onCreate resolves the device
 * from a stored record or a fresh one, registers it with the device manager, builds the screen and
 * starts the connection. GATT broadcasts reach GattStatusReceiver, which calls onBindSuccess or
 * onDisconnected; these update the tip text, the loading animation, the retry and back buttons,
 * and the state field. The binding flag is set from startConnect until an outcome arrives and
 * blocks leaving the screen, and state lets onResume show the last outcome again. Listener classes
 * in this package reach back into the package-private fields and static helpers.
 */
package com.qihoo.itag.ui.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.battery.BatteryStates;
import com.qihoo.itag.db.dao.DeviceDao;
import com.qihoo.itag.db.table.Device;
import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.ScanMode;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.ui.bluetooth.BluetoothNotifier;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.BluetoothUtils;
import com.qihoo.itag.util.StringUtils;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.drawable.DrawableFactory;
import com.qihoo.itag.view.CustomAlertDialog;
import com.qihoo.itag.view.CustomTitleLayout;
import com.qihoo.itag.view.DeviceIconNamePopup;
import com.qihoo.itag.view.LoadingDialog;

import common.log.Logger;

public class DeviceConnectingActivity extends BaseActivity {
    private static final String TAG = "DeviceConnectingActivity";

    private static final String EXTRA_DEVICE_ADDRESS = "address";
    private static final String EXTRA_DEVICE_NAME = "name";
    private static final String EXTRA_DEVICE_ADD_MODE = "add_mode";

    /**
     * Built on the first upgrade prompt and reused afterwards; the upgrade click listener
     * dismisses it.
     */
    CustomAlertDialog upgradeDialog;

    TextView tipText;
    Button leftButton;
    Button retryButton;
    Button backButton;

    /**
     * Shown by the upgrade click listener while the version check runs.
     */
    LoadingDialog loadingDialog;

    private ImageView connectingAnim;

    /**
     * Created on first use by showDevicePopup and dismissed in onDestroy if it is still showing.
     */
    DeviceIconNamePopup bindPopup;
    /**
     * Set in startConnect and cleared by the success, upgrade, final-failure and other-owned
     * paths. BackClickListener and onKeyDown read it to block leaving mid-bind.
     */
    boolean binding = false;
    /**
     * Last outcome recorded from the receiver's callbacks. INIT means none yet, and onResume
     * replays any other value.
     */
    ConnectionStatus state = ConnectionStatus.INIT;

    private String address;
    private String deviceName;
    private ScanMode addMode;

    /**
     * Set in onCreate, then re-read in startConnect from the device manager for the same address;
     * the receiver matches broadcasts against this object's address.
     */
    DeviceInfo device;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives only as long as the
     * activity.
     */
    private final BroadcastReceiver receiver = new GattStatusReceiver(this);
    /**
     * Shared by the title bar's left button and the back button, so both follow the same binding
     * check.
     */
    private View.OnClickListener clickListener = new BackClickListener(this);

    /**
     * Called by the retry button. With Bluetooth off it only shows the warning and leaves the
     * retry button visible. Hiding the retry button matters because onBindSuccess ignores results
     * while it is shown.
     */
    static void retryConnect(DeviceConnectingActivity activity) {
        if (!BluetoothUtils.isBluetoothEnabled()) {
            BluetoothNotifier.getInstance().showBluetoothWarning();
        } else {
            activity.startConnect();
            activity.retryButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports a completed bind. The second broadcast is the action that DeviceScanActivity
     * registers its receiver for, and ConnectingRetryRunnable runs on the main handler 300 ms
     * after the success text is shown.
     */
    static void onBindSuccess(DeviceConnectingActivity activity) {
        //重试按钮未显示 -> 说明成功
        if (activity.retryButton.getVisibility() != View.VISIBLE) {
            activity.binding = false;
            Logger.info(TAG, String.format("connect and lock device success, deviceAddress:%s", new Object[]{activity.device.getAddress()}));
            activity.tipText.setText("成功绑定您的帐号和防丢卫士");
            activity.hideConnectingAnim();
            MainApplication.getInstance().getAppContext().sendBroadcast(new Intent("CLOSE_BARCODE_ACTIVITY"));
            MainApplication.getInstance().getAppContext().sendBroadcast(new Intent("CLOSE_DEVICESCAN_ACTIVITY"));
            MainApplication.getInstance();
            MainApplication.getMainHandler().postDelayed(new ConnectingRetryRunnable(activity), 300L);
        }
    }

    /**
     * Maps the device's error type to an outcome. Type 6 shows the other-owned message, 8 shows
     * the upgrade prompt, and any other value goes through onConnectFailed, which may schedule a
     * retry. Each branch records its state so onResume can show it again.
     */
    static void onDisconnected(DeviceConnectingActivity activity) {
        Logger.info(TAG, "disconnect action: status: " + activity.device.getStatus()
                + " errortype: " + activity.device.getErrorType());
        if (activity.device.getErrorType() == 6) {
            activity.state = ConnectionStatus.DISCONNECTED_OTHER_OWNED;
            activity.onOtherOwned();
        } else if (activity.device.getErrorType() == 8) {
            // The upgrade branch clears binding and stops the animation itself, because
            // showUpgradeDialog does neither.
            activity.binding = false;
            activity.hideConnectingAnim();
            activity.tipText.setText("绑定失败，请升级到最新版本客户端");
            activity.state = ConnectionStatus.DISCONNECTED_UPDATE_APP;
            activity.showUpgradeDialog();
        } else {
            activity.state = ConnectionStatus.DISCONNECTED_UNKNOWN;
            activity.onConnectFailed();
        }
    }

    /**
     * Hides the title bar's left button and shows the icon and name popup at the bottom centre of
     * the main layout. The popup gets a task that finishes this activity and is built once, then
     * reused.
     */
    static void showDevicePopup(DeviceConnectingActivity activity) {
        activity.leftButton.setVisibility(View.INVISIBLE);
        if (activity.bindPopup == null) {
            activity.bindPopup = new DeviceIconNamePopup(activity.device, activity, new FinishActivityTask(activity));
        }
        activity.bindPopup.showAtLocation((View) activity.findViewById(R.id.device_connectinng_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The mode is passed as its integer value. onCreate reads it back, with MODE_SCAN as the
     * default when the extra is absent.
     */
    public static void start(Context context, String address, String name, ScanMode mode) {
        Intent intent = new Intent(context, DeviceConnectingActivity.class);
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        intent.putExtra(EXTRA_DEVICE_NAME, name);
        intent.putExtra(EXTRA_DEVICE_ADD_MODE, mode.getValue());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connecting_layout);
        Intent intent = getIntent();
        this.address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        this.deviceName = intent.getStringExtra(EXTRA_DEVICE_NAME);
        this.addMode = ScanMode.fromValue(intent.getIntExtra("add_mode", ScanMode.MODE_SCAN.getValue()));

        String deviceAddr = this.address;
        // The model is taken from the advertised name and set on the device below, overriding any
        // version held in a stored record.
        BleVersion version = DeviceInfo.modelFromName(this.deviceName);

        if (StringUtils.isBlank(this.address)) {
            ToastUtils.showToast("Ble address is blank", Toast.LENGTH_LONG);
        } else {
            Logger.info(TAG, String.format("get param address:%s", new Object[]{address}));
            // A record already stored for this address keeps its saved data; otherwise a new
            // DeviceInfo starts with only the address.
            Device dbDevice = DeviceDao.getInstance().findByAddress(this.address);
            if (dbDevice != null) {
                this.device = DeviceInfo.fromDevice(dbDevice);
            } else {
                this.device = new DeviceInfo(this.address);
            }

            this.device.setVersion(version.getVersion());
            this.device.setRef(this.addMode);
            // GattStatusReceiver checks isRemote on the activity's device to choose between
            // onDisconnected and onBindSuccess when a disconnect arrives.
            this.device.setRemote(true);

            // The device is added only when the manager has no entry for this address, so an
            // existing entry is kept and startConnect later picks it up.
            DeviceInfo itagDevice = com.qihoo.itag.device.DeviceManager.getInstance().findDevice(this.address);
            if (itagDevice == null) {
                com.qihoo.itag.device.DeviceManager.getInstance().addDevice(this.device);
            }
        }

        findViewById(R.id.device_connecting_backgroud).setBackgroundResource(this.device.getColor().getBgResId());
        this.tipText = (TextView) findViewById(R.id.device_connecting_tip);
        CustomTitleLayout title2 = (CustomTitleLayout) findViewById(R.id.title);
        title2.setLeftClickListener(this.clickListener);
        title2.setTitle("我的防丢卫士");
        this.leftButton = (Button) title2.findViewById(R.id.title_left_button);

        ImageView imageView = (ImageView) findViewById(R.id.device_icon);
        // BLE19 icons get an explicit size from AppUtils and their own layer drawable, and BLE21
        // uses a different icon. Other models keep the layout's default image.
        if (this.device.getVersionModel() == BleVersion.BLE19) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.iconWidth, AppUtils.iconHeight);
            params.addRule(13);
            imageView.setLayoutParams(params);
            imageView.setImageDrawable(DrawableFactory.createLayerDrawable(this.device.getColor().getAltBgResId(), R.drawable.main_device_icon_big, 1));
        } else if (this.device.getVersionModel() == BleVersion.BLE21) {
            imageView.setImageDrawable(DrawableFactory.createLayerDrawable(this.device.getColor().getAltBgResId(), R.drawable.main_device_icon_ble21_big, 2));
        }
        ((TextView) findViewById(R.id.device_serial_tv)).setText(String.format("序列号 %s", new Object[]{this.device.getAddress().replaceAll(":", "")}));

        this.connectingAnim = (ImageView) findViewById(R.id.device_connecting_anim);
        // The background is an AnimationDrawable that startConnect restarts and hideConnectingAnim
        // stops.
        this.connectingAnim.setBackgroundResource(R.anim.dotted_loading_anim);

        this.retryButton = (Button) findViewById(R.id.device_connect_retry_btn);
        this.backButton = (Button) findViewById(R.id.device_connect_back_btn);

        // mutate() gives this button its own drawable state, so the white fill and the touch
        // listener's alpha changes do not affect other users of the same resource. -1 is
        // 0xFFFFFFFF, which is opaque white.
        GradientDrawable background = (GradientDrawable) getResources().getDrawable(R.drawable.semicircle_btn_bg_40).mutate();
        background.setColor(-1);
        this.retryButton.setBackground(background);
        this.retryButton.setTextColor(getResources().getColor(this.device.getColor().getAltBgResId()));
        this.retryButton.setOnClickListener(new RetryClickListener(this));
        this.retryButton.setOnTouchListener(new RetryTouchListener(this));


        // The back button gets a second mutated copy, so dimming one button never dims the other.
        GradientDrawable background2 = (GradientDrawable) getResources().getDrawable(R.drawable.semicircle_btn_bg_40).mutate();
        background2.setColor(-1);
        this.backButton.setBackground(background2);
        this.backButton.setTextColor(getResources().getColor(this.device.getColor().getAltBgResId()));
        this.backButton.setOnClickListener(this.clickListener);
        this.backButton.setOnTouchListener(new BackTouchListener(this));

        // startConnect uses tipText and connectingAnim, so it must come after the view lookups
        // above.
        startConnect();

        // The receiver drops any of these broadcasts whose address extra differs from this
        // device's address.
        IntentFilter makeGattUpdateIntentFilter = new IntentFilter();
        makeGattUpdateIntentFilter.addAction("com.qihoo.itag.ACTION_GATT_CONNECTED");
        makeGattUpdateIntentFilter.addAction("com.qihoo.itag.ACTION_GATT_DISCONNECTED");
        makeGattUpdateIntentFilter.addAction("com.qihoo.itag.action_update_device_list");
        makeGattUpdateIntentFilter.addAction("com.qihoo.itag.ACTION_GATT_GET_LOCK_SUCCESS");
        registerReceiver(this.receiver, makeGattUpdateIntentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the last result again after returning, for example from the upgrade flow. A bound
        // tag keeps the success shown.
        if (this.state != ConnectionStatus.INIT) {
            switch (this.state) {
                case LUCK_SUCCESS:
                    return;
                case DISCONNECTED_OTHER_OWNED:
                    onOtherOwned();
                    return;
                case DISCONNECTED_UPDATE_APP:
                    showUpgradeDialog();
                    return;
                case DISCONNECTED_UNKNOWN:
                    // Replaying a failure runs onConnectFailed again. This may schedule another
                    // retry rather than only redrawing the screen.
                    onConnectFailed();
                    return;
                // Any other non-INIT value is shown as an unknown failure.
                default:
                    onConnectFailed();
                    return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity's window goes away, so its own window is not
        // left attached.
        if (this.bindPopup != null && this.bindPopup.isShowing()) {
            this.bindPopup.dismiss();
        }
        unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press, with repeat count 0, is blocked while binding.
        // Returning true consumes it, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && this.binding) {
            ToastUtils.showToast("正在绑定，请稍候...", Toast.LENGTH_LONG);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets binding, shows the tip and restarts the dotted animation, then asks the device manager
     * to connect. The device field is then re-read, so later checks use the manager's instance for
     * this address.
     */
    final void startConnect() {
        Logger.debug(TAG, String.format("开始连接设备, address = %s -------------------------------------", new Object[]{this.address}));
        this.binding = true;
        this.tipText.setText("正在与您的帐号绑定");
        this.connectingAnim.setVisibility(View.VISIBLE);
        AnimationDrawable animation = (AnimationDrawable) this.connectingAnim.getBackground();
        if (animation != null) {
            // start() does nothing on a running AnimationDrawable, so stopping it first makes a
            // retry replay the animation from its first frame.
            if (animation.isRunning()) {
                animation.stop();
            }
            animation.start();
        }
        com.qihoo.itag.device.DeviceManager.connectDevice(this.address, this.deviceName, this.addMode);
        this.device = DeviceManager.getInstance().findDevice(this.address);
    }

    /**
     * The view is hidden, not removed, so startConnect can show it again on a retry.
     */
    final void hideConnectingAnim() {
        this.connectingAnim.setVisibility(View.INVISIBLE);
        AnimationDrawable animation = (AnimationDrawable) this.connectingAnim.getBackground();
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * The dialog and its listeners are set up once. Later calls only show it again when it is
     * hidden.
     */
    final void showUpgradeDialog() {
        if (this.upgradeDialog == null) {
            this.upgradeDialog = new CustomAlertDialog(this);
            this.upgradeDialog.setTitleText("提示");
            this.upgradeDialog.setOkText("立即升级");
            this.upgradeDialog.setCancelText("稍后再说");
            this.upgradeDialog.setMessage((CharSequence) "该防丢卫士版本较高，需要客户端版本升级后才可支持。");
            this.upgradeDialog.setOkListener(new UpgradeClickListener(this));
            this.upgradeDialog.setCancelListener(new ConnectingDismissListener(this));
            this.upgradeDialog.show();
            return;
        }
        if (!this.upgradeDialog.isShowing()) {
            this.upgradeDialog.show();
        }
    }

    /**
     * Uses the stored connect count for this device. Above zero, the failure is final and the
     * retry button replaces the back button. At zero, binding stays set and BindRetryRunnable runs
     * after 2 s. The log prints count plus one, so a count of 1 is logged as the second failure.
     */
    final void onConnectFailed() {
        if (BatteryStates.getConnectCount(this.device) > 0) {
            Logger.debug(TAG, String.format("设备:%s第%d次绑定失败. 显示提示.", new Object[]{this.device.getAddress(), Integer.valueOf(BatteryStates.getConnectCount(this.device) + 1)}));
            this.binding = false;
            hideConnectingAnim();
            this.tipText.setText("绑定失败，请重试");
            this.retryButton.setVisibility(View.VISIBLE);
            this.backButton.setVisibility(View.INVISIBLE);
        } else {
            MainApplication.getInstance();
            MainApplication.mainHandler.postDelayed(new BindRetryRunnable(this), 2000L);
        }
    }

    /**
     * Ends the attempt without a retry. Binding is cleared, so the back button, now the only way
     * out, finishes the activity.
     */
    final void onOtherOwned() {
        this.binding = false;
        hideConnectingAnim();
        this.tipText.setText("已经被另一个帐号绑定");
        this.retryButton.setVisibility(View.INVISIBLE);
        this.backButton.setVisibility(View.VISIBLE);
    }
}
