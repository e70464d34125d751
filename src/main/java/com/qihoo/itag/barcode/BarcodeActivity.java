/*
 * Scans a QR code with the camera and checks that its text is a valid Bluetooth MAC address for a
 * device that has not been added yet. It then runs a Bluetooth LE scan on a background thread,
 * looking for that address. Decoding starts through Decoder once the camera has been opened in
 * onResume and the preview surface exists; whichever of the two comes last calls initCamera. Each
 * LE result is posted to the main thread as a DeviceFoundTask, which opens the connecting screen
 * on a match. If no match arrives within ten seconds, InitialScanTimeoutTask stops the scan and
 * explains why in a dialog.
 */
package com.qihoo.itag.barcode;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Html;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.barcode.camera.CameraManager;
import com.qihoo.itag.barcode.decode.Decoder;
import com.qihoo.itag.barcode.decode.InactivityTimer;
import com.qihoo.itag.barcode.view.ViewfinderView;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.ui.bluetooth.BluetoothNotifier;
import com.qihoo.itag.ui.scan.DeviceScanActivity;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.BluetoothUtils;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.view.CustomAlertDialog;
import com.qihoo.itag.view.CustomTitleLayout;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import common.log.Logger;

public class BarcodeActivity extends BaseActivity implements BluetoothAdapter.LeScanCallback, SurfaceHolder.Callback {

	private ViewfinderView viewfinderView;
	/**
	 * This is null until initCamera succeeds, and null again after onPause stops it, so
	 * RestartDecodeTask checks it before restarting.
	 */
	Decoder decodeHandler;
	/**
	 * Set when the preview surface is created and cleared when it is destroyed; onResume uses it
	 * to decide whether to attach the preview now or wait for surfaceCreated.
	 */
	private boolean surfaceReady;
	/**
	 * Both are reset to null on every resume and handed unchanged to any new Decoder.
	 */
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;

	/**
	 * Bound to scanThread's looper; message 1 starts the LE scan, 2 stops it, and 3 stops it and
	 * quits the thread.
	 */
	ScanHandler scanHandler;
	private HandlerThread scanThread = null;
	/**
	 * Holds the raw text of the last decoded code, replaced by the formatted MAC address once it
	 * passes validation; DeviceFoundTask compares found addresses against it.
	 */
	String scanResult;
	ImageView scanAnimView;
	/**
	 * True while the tips dialog is open, and handleDecodeResult drops results during that time.
	 */
	AtomicBoolean helpShowing = new AtomicBoolean(false);

	/**
	 * A single shared instance, so it can be removed from the main handler before each new
	 * ten-second wait and on destroy.
	 */
	Runnable scanTimeoutTask = new InitialScanTimeoutTask(this);

	/**
	 * Finishes this activity when a broadcast with action CLOSE_BARCODE_ACTIVITY arrives.
	 */
	private final BroadcastReceiver closeReceiver = new CloseReceiver(this);

	/**
	 * Lets the helper classes in this package reach the private showMessageDialog.
	 */
	static void showMessage(BarcodeActivity activity, String msg) {
		activity.showMessageDialog(msg);
	}

	// Resumes decoding one second after a dialog has been closed.
	static void restartDecodeLater(BarcodeActivity activity) {
		// new Handler() binds to the calling thread's looper; the dialog click listeners that call
		// this run on the UI thread.
		new Handler().postDelayed(new RestartDecodeTask(activity), 1000L);
	}

	/**
	 * If the view has no background drawable, nothing is stopped or hidden.
	 */
	static void stopScanAnimation(BarcodeActivity activity) {
		AnimationDrawable scanAnimation = (AnimationDrawable) activity.scanAnimView.getBackground();
		if (scanAnimation != null) {
			scanAnimation.stop();
			activity.scanAnimView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_barcode_layout);

		CameraManager.init(this.getApplication());

		this.scanResult = null;

		this.surfaceReady = false;
		this.viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		this.inactivityTimer = new InactivityTimer(this);

		CustomTitleLayout customTitle = (CustomTitleLayout) findViewById(R.id.title);
		if (customTitle != null) {
			customTitle.setLeftClickListener(new BackClickListener(this));
		}

		// The scan thread lives from here until onDestroy sends message 3. This activity itself is
		// passed as the LE scan callback.
		this.scanThread = new HandlerThread("ScanThread");
		this.scanThread.start();
		scanHandler = new ScanHandler(this, this.scanThread.getLooper(), this);

		final LinearLayout helpLayout = (LinearLayout) findViewById(R.id.bar_help_container);
		final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) helpLayout.getLayoutParams();
		final int titleHeight = AppUtils.dpToPx(this, (float) 48);
		// Places the help area below the centre of the screen. For example, with a 1080x1920
		// screen and dpToPx giving 144 for 48 and 36 for 12, the margin is 960 + 270 - 144 + 36 =
		// 1122 px.
		layoutParams.topMargin = AppUtils.screenHeight / 2 + AppUtils.screenWidth / 4 - titleHeight
				+ AppUtils.dpToPx(this, (float) 12);
		helpLayout.setLayoutParams(layoutParams);

		View helpHolder = helpLayout.findViewById(R.id.bar_help_holder);
		if (helpHolder != null) {
			helpHolder.setOnClickListener(new HelpClickListener(this));
		}

		scanAnimView = (ImageView) helpLayout.findViewById(R.id.device_scaning_anim);

		scanAnimView.setBackgroundResource(R.anim.dotted_loading_anim);

		// The touch listener only changes colours and does not consume the touch.
		findViewById(R.id.barcode_bottom_layout).setOnTouchListener(new BottomTipTouchListener(this));
		// Warns once at creation if Bluetooth is off; the scan timeout dialog checks again later.
		if (!BluetoothUtils.isBluetoothEnabled()) {
			BluetoothNotifier.getInstance().showBluetoothWarning();
		}
	}

	/**
	 * Shows a toast instead of opening the screen when BLE is unsupported or when five or more
	 * real devices are already bound.
	 */
	public static void launch(Context from) {
		if (BluetoothUtils.isBleSupported()) {
			if (DeviceManager.getInstance().getRealDevices().size() >= 5) {
				ToastUtils.showToast(String.format("为保证已绑定防丢卫士的用户体验，本客户端暂时最多可绑定 %d 个防丢卫士", Integer.valueOf(5)), Toast.LENGTH_LONG);
			} else {
				Intent intent = new Intent(from, BarcodeActivity.class);
				// NEW_TASK allows the activity to be started from a Context that is not an
				// activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				from.startActivity(intent);
			}
		} else {
			ToastUtils.showToast("您的设备不支持蓝牙4.0哦", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cleared on every resume, so initCamera always passes nulls to a new Decoder.
		this.decodeFormats = null;
		this.characterSet = null;

		// If the camera cannot open, this switches to the device-scan screen and finishes the
		// current one.
		try {
			CameraManager.get().openCamera();
		} catch (IOException e) {
			ToastUtils.showToast(R.string.open_camera_fail, Toast.LENGTH_SHORT);
			DeviceScanActivity.start(this);
			this.finish();
		}

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (this.surfaceReady) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(3);
		}

		// Prepared on each resume and released on each pause, so the ringer mode is read again
		// every time the screen comes back.
		BeepVibrator.INSTANCE.prepare(this);

		IntentFilter intentFilter = new IntentFilter();
		// Registered here and unregistered in onDestroy.
		intentFilter.addAction("CLOSE_BARCODE_ACTIVITY");
		registerReceiver(closeReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping and clearing the decoder makes the next initCamera build a new one, and makes a
		// pending RestartDecodeTask do nothing.
		if (this.decodeHandler != null) {
			this.decodeHandler.stop();
			this.decodeHandler = null;
		}

		CameraManager.get().closeCamera();

		BeepVibrator.INSTANCE.release();
	}

	@Override
	protected void onDestroy() {
		// Message 3 stops the LE scan and quits the scan thread's looper.
		inactivityTimer.shutdown();
		scanHandler.sendEmptyMessage(3);
		// Removes any pending timeout so its dialog is not shown after the activity is gone.
		MainApplication.mainHandler.removeCallbacks(scanTimeoutTask);
		this.scanThread = null;
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}

	/**
	 * If the preview cannot be attached, this returns without a Decoder, so no decoding starts.
	 * Otherwise it creates a Decoder only when none exists, so repeated calls keep the current
	 * one.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().attachPreview(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			return;
		}

		if (this.decodeHandler == null) {
			this.decodeHandler = new Decoder(this, this.decodeFormats, this.characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated surfaceCreated call from initializing twice.
		if (!this.surfaceReady) {
			this.surfaceReady = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera itself is closed in onPause.
		this.surfaceReady = false;
	}

	public final ViewfinderView getViewfinderView() {
		return this.viewfinderView;
	}

	public final Handler getDecodeHandler() {
		return this.decodeHandler;
	}

	public final void drawViewfinder() {
		this.viewfinderView.drawViewfinder();
	}

	public final void handleDecodeResult(Result obj) {
		// Each accepted result ends either in a message dialog, whose OK button restarts decoding
		// one second later, or in an LE scan guarded by the ten-second timeout.
		if (!this.helpShowing.get()) {
			if (obj == null) {
				showMessageDialog("扫描结果异常，请重试");
				return;
			}

			// Only a non-null result resets the inactivity timer and triggers the beep and
			// vibration.
			inactivityTimer.onActivity();
			BeepVibrator.INSTANCE.playBeepAndVibrate(this);
			scanResult = obj.getText();
			Logger.log("BarcodeActivity", String.format("barcode process result: %s", scanResult));
			// Three checks run before any scan: one known non-device code, text that is not a
			// valid MAC address, and an address already held by DeviceManager.
			if (scanResult != null && scanResult.equalsIgnoreCase("http://download.example/dl.html")) {
				showMessageDialog("您当前扫描的是下载链接二维码，请扫描防丢卫士二维码");
			} else if (!BluetoothUtils.isValidMacAddress(scanResult)) {
				showMessageDialog("您扫描的二维码不对哦，请扫描说明书上的防丢卫士二维码");
			} else {
				// Normalized before both the duplicate check and the case-insensitive comparison
				// in DeviceFoundTask.
				this.scanResult = BluetoothUtils.formatMacAddress(this.scanResult);
				if (DeviceManager.getInstance().containsDevice(this.scanResult)) {
					showMessageDialog("您已经添加了这个防丢卫士");
					return;
				}
				// Gives the LE scan ten seconds to find the scanned address.
				MainApplication.mainHandler.removeCallbacks(this.scanTimeoutTask);
				MainApplication.mainHandler.postDelayed(this.scanTimeoutTask, 10000L);
				// Pending start messages are removed first, so at most one is queued.
				this.scanHandler.removeMessages(1);
				this.scanHandler.sendEmptyMessage(1);
				this.scanAnimView.setVisibility(View.VISIBLE);
				AnimationDrawable scanAnimation = (AnimationDrawable) this.scanAnimView.getBackground();
				if (scanAnimation != null) {
					// start() does nothing on an animation that is already running, so stopping it
					// first makes the dots restart from the first frame.
					if (scanAnimation.isRunning()) {
						scanAnimation.stop();
					}
					scanAnimation.start();
				}
			}
		}
	}

	/**
	 * Each call builds a new single-button dialog. The message is parsed as HTML so <br/> tags
	 * break lines, and OK restarts decoding after one second.
	 */
	private void showMessageDialog(String msg) {
		final CustomAlertDialog confirmDlg = new CustomAlertDialog(this);
		confirmDlg.setTitleText("提示");
		confirmDlg.setMessage(Html.fromHtml(msg));
		confirmDlg.showSingleButton();
		confirmDlg.setOkListener(new DialogDismissListener(this, confirmDlg));
		confirmDlg.show();
	}

	/**
	 * Posts each found device to the main handler, so the matching and UI work in DeviceFoundTask
	 * run there.
	 */
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

		Logger.log("BarcodeActivity", "onLeScan...");
		MainApplication.mainHandler.post(new DeviceFoundTask(this, device));
	}

	public void showDeviceScanActivity(View view) {
		DeviceScanActivity.start(this);
	}
}
