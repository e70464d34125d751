/*
 * Holds the live state of one BLE tag: address, name, color, alarm settings, battery, smoothed
 * RSSI and a numeric connection status. connect() opens a GATT connection and arms a 15 second
 * ConnectTimeoutTask on the main handler. disconnect() cancels that task, sets status 1, closes
 * GATT, stops RSSI polling and drops the BluetoothDevice. setStatus is the synchronized state
 * machine: transitions broadcast intents, and a drop from lock success chooses between a lost-tag
 * alert and reconnect messages to ConnectHandlerThread. Persisted setters write one column through
 * DeviceDao, and toDevice/fromDevice convert to and from the Device row.
 */
package com.qihoo.itag.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.connecterror.ConnectErrorCode;
import com.qihoo.itag.connecterror.ConnectErrorReporter;
import com.qihoo.itag.connecterror.ConnectStep;
import com.qihoo.itag.db.dao.ConnectErrorManager;
import com.qihoo.itag.db.dao.DeviceDao;
import com.qihoo.itag.db.table.ConnectError;
import com.qihoo.itag.db.table.Device;
import com.qihoo.itag.service.BluetoothLeService;
import com.qihoo.itag.ui.loss.LossAlertManager;
import com.qihoo.itag.ui.loss.LossLocation;
import com.qihoo.itag.ui.loss.LowBatteryNotifier;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.BluetoothUtils;
import com.qihoo.itag.util.StringUtils;
import common.log.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

	/**
	 * Log tag shared with ConnectTimeoutTask and RssiReadTask.
	 */
	static String TAG = "GATT";

	/**
	 * connectError and connectStep are copied into a ConnectError record when a remote tag falls
	 * back to status 1.
	 */
	private ConnectErrorCode connectError;
	private ConnectStep connectStep;
	/**
	 * Start time of the latest connect(); the same value becomes the new GattCallback's
	 * callbackFlag and is stored in DeviceManager under this address.
	 */
	public long connectTime;
	String address;
	BluetoothGatt gatt;
	private String alarmName;
	/**
	 * rssiTimer and rssiTask are both non-null only while RSSI monitoring runs.
	 */
	Timer rssiTimer;
	TimerTask rssiTask;
	private String name;
	private int battery = 100;
	private boolean remote;
	private boolean locked = true;
	private double version = 1.0;
	private boolean alarmSwitch = true;
	private boolean photoSwitch = true;
	private BluetoothDevice bluetoothDevice;
	private DeviceType type = DeviceType.OTHER;
	private DeviceColor color;
	private ScanMode ref = ScanMode.MODE_SCAN;
	private Uri alarmUri;
	private LossLocation location;
	/**
	 * Millis of the last battery sample; zero means never sampled, or reset when a locked tag
	 * disconnects.
	 */
	private long batteryTime;
	private AlarmConfig alarmConfig;
	/**
	 * lockTime is stamped on each entry into status 5, and lockTimedOut is cleared there;
	 * isLockTimedOut latches the flag.
	 */
	private long lockTime;
	private boolean lockTimedOut;
	/**
	 * Throttles battery polls in pollBattery. It is measured from batteryTime.
	 */
	private static long BATTERY_POLL_INTERVAL = 1000 * 3600; // one hour

	/**
	 * Three-slot ring of raw RSSI samples, where 0 marks an empty slot.
	 */
	private int[] rssiHistory = { 0, 0, 0 };
	private int rssiIndex = 0;

	/**
	 * Error code read by setStatus; the switch there maps -1 and 1 to 8 to names for the log.
	 */
	public int errorType = -1;

	private int rssi;

	/**
	 * True when a locked tag dropped while its RSSI was not weak; the next failed disconnect with
	 * tryTimes above zero then raises the lost alert.
	 */
	public boolean lostFlag = false;

	/**
	 * An averaged RSSI below this counts as out of range when a locked tag disconnects.
	 */
	private static final int WEAK_RSSI = -70;

	/**
	 * Counts reconnect rounds in setStatus(1): 0 means the next failure sends a reconnect message,
	 * and a positive value lets lostFlag trigger the alert.
	 */
	private int tryTimes = 0;

	/**
	 * Used by fromDevice. initialize sets a default name from the color, which the stored name
	 * then overwrites, even when that name is empty; getName refills empty names.
	 */
	private DeviceInfo(final String address, final String name, int colorId) {
		initialize(address, DeviceColor.fromId(colorId));
		this.name = name;
	}

	public DeviceInfo(String address) {
		// The color comes from the address suffix; initialize stores the same value again.
		color = DeviceColor.fromAddressSuffix(address);
		initialize(address, color);
	}

	public final void setConnectError(ConnectErrorCode connectError) {
		Logger.debug("connect_error", "error:" + connectError.getMessage(address));
		this.connectError = connectError;
	}

	public final void setConnectStep(ConnectStep connectStep) {
		Logger.debug("connect_error", "step:" + connectStep.getLabel());
		this.connectStep = connectStep;
	}

	/**
	 * The name and Uri stay in memory, and the pair is also saved as JSON in the alarm_type
	 * column.
	 */
	public final void setAlarm(String name, Uri uri) {
		this.alarmName = name;
		this.alarmUri = uri;
		ContentValues values = new ContentValues();
		values.put(
				"alarm_type",
				DeviceTexts.buildAlarmJson(this.alarmName,
				        this.alarmUri));
		DeviceDao.getInstance().updateDevice(address, values);
	}

	public final String getAlarmName() {
		return alarmName;
	}

	public final Uri getAlarmUri() {
		return alarmUri;
	}

	public final AlarmConfig getAlarmConfig() {
		return alarmConfig;
	}

	/**
	 * Only meaningful in status 5. Once more than 2000 ms have passed since the lock success
	 * transition, the flag latches true until the next entry into 5. Example: locked at t, a call
	 * at t+1500 gives false, and a call at t+2500 gives true and stays true.
	 */
	public final boolean isLockTimedOut() {
		if (status == 5) {
			if (lockTimedOut) {
				return true;
			} else {
				if (System.currentTimeMillis() - lockTime > 2000) {
					lockTimedOut = true;
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	public final int getErrorType() {
		return errorType;
	}

	public final void setErrorType(int error) {
		this.errorType = error;
	}

	/**
	 * Sets defaults shared by both constructors: a color-based name, the default alarm name, no
	 * alarm Uri, and an AlarmConfig loaded by address.
	 */
	private void initialize(final String address, final DeviceColor color) {
		this.address = address;
		this.name = DeviceNames.getDefaultName(color);
		this.color = color;
		this.alarmName = DeviceTexts.getDefaultAlarmName();
		alarmUri = null;
		alarmConfig = new AlarmConfig(address, AlarmConfig.loadAvoidDisturbTime(address));
	}

	public final DeviceColor getColor() {
		return color;
	}

	public final void resetTryTimes() {
		this.tryTimes = 0;
	}

	/**
	 * Does nothing without an open GATT or a matching service. Otherwise it writes a fixed
	 * three-byte value to the 2a97 characteristic of the first 1895 service.
	 */
	public final void sendAlarmCommand() {

		Logger.debug(TAG, "=====2a91=======deal alarm");

		if (gatt != null) {
			List<BluetoothGattService> gattServices = gatt.getServices();
			for (BluetoothGattService gattService : gattServices) {
				String service = gattService.getUuid().toString();
				// In the standard Bluetooth base UUID form, characters 4 to 8 hold the 16-bit
				// short id, so this compares short ids.
				if (service.substring(4, 8).equals("1895")) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					        .getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						String uuid = gattCharacteristic.getUuid().toString();
						if (uuid.substring(4, 8).equals("2a97")) {

							int permission = gattCharacteristic.getPermissions();
							Logger.debug(TAG, "=====2a91=======permission:"
							        + permission);

							int writeType = gattCharacteristic.getWriteType();
							Logger.debug(TAG, "======2a91======type:" + writeType);

							byte[] value = { (byte) 0xFD, 0x0a, (byte) 0xff };

							gattCharacteristic.setValue(value);
							boolean result = gatt
							        .writeCharacteristic(gattCharacteristic);
							Logger.debug(TAG, "set 2a91 value result:" + result
							        + " value:" + StringUtils.bytesToHex(value));

							return;
						}
					}
					// only the first matching service is searched
					return;
				}
			}
		}
	}

	public final int getTryTimes() {
		return this.tryTimes;
	}

	public final DeviceType getType() {
		return type;
	}

	/**
	 * Persists the type code and broadcasts a notification update.
	 */
	public final void setType(DeviceType type) {
		this.type = type;
		ContentValues values = new ContentValues();
		values.put(
				"type",
		        type.getCode());
		DeviceDao.getInstance().updateDevice(address, values);
		BroadcastSender.sendDeviceBroadcast(
		        "com.qihoo.itag.ACTION_UPDATE_NOTIFICATION",
		        address);
	}

	/**
	 * One instance per device, so the removeCallbacks in cancelTimeout matches exactly what
	 * connect posted.
	 */
	Runnable timeoutRunnable = new ConnectTimeoutTask(this);

	public final void cancelTimeout() {

		Logger.debug(TAG, "=====info removewTimeoutRunable========");
		MainApplication.getInstance().getMainHandler().removeCallbacks(timeoutRunnable);

	}

	/**
	 * Returns false only when no BluetoothDevice is set. It returns true without a new attempt
	 * while connecting, connected or locked (3, 2, 5), and also returns true when Bluetooth is
	 * off, after disconnecting.
	 */
	public final boolean connect() {

		Logger.debug(TAG, "==info===begin connect========");

		if (bluetoothDevice == null)
			return false;

		if (status == 3 || status == 2
		        || status == 5) {

			Logger
			        .debug(TAG,
			                "===info==begin connect but device status is connecting or connected or lock_success========");
			return true;
		}

		// Removing any pending timeout before posting keeps only one armed, so an older post
		// cannot fire before 15 seconds have passed since this attempt.
		cancelTimeout();

		MainApplication.getInstance().getMainHandler().postDelayed(timeoutRunnable, 15000);

		if (gatt != null) {
			// The old callback is flagged before its connection is closed, and a new GattCallback
			// is created below, so each attempt gets its own callback.
			gattCallback.closing = true;
			Logger.debug(TAG,
					"==info===before reconnect old Gatt well disconnect");
			gatt.disconnect();
			gatt.close();
		}

		// Broadcasts CONNECTING before the GATT is opened.
		setStatus(3);

		connectTime = System.currentTimeMillis();

		gattCallback = new GattCallback(this);

		gattCallback.callbackFlag = connectTime;
		DeviceManager.getInstance().putStoredLong(address, connectTime);
		Logger.debug(TAG, "==info==connecting========flag:" + connectTime);

		Logger.record(new String[] { address, "=======begin connect========" });

		setConnectStep(ConnectStep.STEP_CONNECT);

		if (BluetoothUtils.isBluetoothEnabled()) {
			gatt = bluetoothDevice.connectGatt(MainApplication.getInstance()
			        .getAppContext(), false, gattCallback);
		} else {
			// With Bluetooth off, disconnect() runs at once: it cancels the timeout just posted
			// and sets status 1.
			setConnectError(ConnectErrorCode.ERROR_BLE_OFF);
			disconnect();
		}
		return true;
	}

	/**
	 * Writes to every 2a94 characteristic in every 1893 service and returns the result of the last
	 * write; it returns false when nothing matched. The 10-byte frame is 0xFD at index 0 and 0xff
	 * at index 9. The passwd bytes are written backwards ending at index 8, and the constant's
	 * bytes backwards just before them. With 4-byte ints, passwd fills 8..5 (num[0] at 8) and the
	 * constant fills 4..1.
	 */
	public final boolean unlock(int passwd) {
		Logger.debug(TAG, "=====begin unlock========");
		boolean result = false;
		if (gatt != null) {

			List<BluetoothGattService> gattServices = gatt.getServices();
			for (BluetoothGattService gattService : gattServices) {

				String service = gattService.getUuid().toString();
				if (service.substring(4, 8).equals("1893")) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					        .getCharacteristics();

					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

						String uuid = gattCharacteristic.getUuid().toString();
						if (uuid.substring(4, 8).equals("2a94")) {

							byte[] value = new byte[10];

							byte[] num = StringUtils.intToBytes(passwd);
							int length = num.length;
							value[9] = (byte) 0xff;
							for (int i = 0; i < length; i++) {
								value[8 - i] = num[i];
							}

							int macAddr = 591958341;
							byte[] mac = StringUtils.intToBytes(macAddr);

							length = mac.length;
							for (int i = 0; i < length; i++) {
								value[8 - num.length - i] = mac[i];
							}
							value[0] = (byte) 0xFD;

							gattCharacteristic.setValue(value);

							gattCharacteristic
							        .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
							result = gatt
							        .writeCharacteristic(gattCharacteristic);
							Logger.debug(TAG,
							        "===unlock set 2a94 value result:" + result);

						}
					}
				}
			}

		}
		return result;

	}

	public final boolean disconnect() {

		Logger.debug(TAG, "====Deviceinfo=========disConnect()");

		// Cancelling first stops a pending ConnectTimeoutTask from running disconnect() a second
		// time.
		cancelTimeout();

		// Status changes before the GATT is closed, so the disconnect broadcasts and lost-tag
		// logic run while gatt is still set.
		setStatus(1);

		try {

			if (gatt != null) {
				Logger.debug(TAG,
						"====Deviceinfo=========disConnect() close bluetoothGatt");
				// explicitly disconnect and then close gatt protocol
				gatt.disconnect();
				gatt.close();
			}
			gatt = null;
		} catch (Exception e) {
			Logger.debug(TAG, "====Deviceinfo==========disConnect() e:"
					+ e.toString());

		}

		stopRssiMonitoring();

		// With no BluetoothDevice, connect() returns false until setBluetoothDevice is called
		// again.
		bluetoothDevice = null;

		return true;
	}

	/**
	 * Idempotent: it cancels and clears whichever of the timer and task exist.
	 */
	private void stopRssiMonitoring() {
		Logger.debug(TAG, "=====info========stopMonitoringRssiValue");
		if (rssiTask != null) {
			rssiTask.cancel();
			rssiTask = null;
		}

		if (rssiTimer != null) {
			rssiTimer.cancel();
			rssiTimer = null;
		}
	}

	/**
	 * Runs only in status 5 and while the app is in the foreground, stopping polling when the app
	 * is in the background. A running timer is left alone. Otherwise RssiReadTask starts after 1 s
	 * and repeats every 2 s.
	 */
	public final void startRssiMonitoring() {

		if (status != 5) {
			return;
		}

		if (!UserSession.isAppForeground()) {
			stopRssiMonitoring();
			return;
		}

		Logger.debug(TAG, "=====info========startMonitoringRssiValue");

		if (rssiTimer != null && rssiTask != null) {
			return;
		}

		stopRssiMonitoring();
		rssiTimer = new Timer();
		rssiTask = new RssiReadTask(this);

		rssiTimer.schedule(rssiTask, 1000, 2000);
	}

	public final void stopMonitoring() {

		stopRssiMonitoring();
	}

	/**
	 * Checked by RssiReadTask on each tick; false skips the RSSI read without stopping the timer.
	 */
	AtomicBoolean readFlag = new AtomicBoolean(true);

	public final void setReadFlag(boolean temp) {

		readFlag.set(temp);

	}

	/**
	 * Starts a battery poll. A zero batteryTime (never sampled, or reset on
	 * disconnect) polls at once. Otherwise it polls at most once an hour.
	 */
	public final void pollBattery() {

		if (status != 5) {
			return;
		}

		if (gatt == null) {
			return;
		}

		if (batteryTime != 0) {
			long now = System.currentTimeMillis();
			if (now - batteryTime < BATTERY_POLL_INTERVAL) {
				return;
			}
		}

		// Resetting the count lets updateBattery accept three new samples from this round, which
		// polls every second starting now.
		battery_count = 0;
		Timer timer = new Timer();
		TimerTask task = new BatteryPollTask(this, timer);
		timer.schedule(task, 0, 1000);

	}

	public final String getAddress() {
		return address;
	}

	public final String getName() {
		// An empty name is replaced in memory by the color default but is not persisted.
		if (TextUtils.isEmpty(name)) {
			name = DeviceNames.getDefaultName(color);
		}
		return name;
	}

	/**
	 * Persists the name and broadcasts a notification update.
	 */
	public final void setName(String name) {
		this.name = name;
		ContentValues values = new ContentValues();
		values.put(
		        "name",
		        name);
		DeviceDao.getInstance().updateDevice(address, values);
		BroadcastSender.sendDeviceBroadcast(
		        "com.qihoo.itag.ACTION_UPDATE_NOTIFICATION",
		        address);
	}

	// 1 disconnected, 2 connected, 3 connecting, 5 lock success, 6 lock fail,
	// 8 unlock success, 9 unlock fail, 10 scanning, 11 stop scanning
	int status = 1;

	public synchronized final int getStatus() {
		return status;
	}

	/**
	 * Most branches act only when the status actually changes, broadcast first and assign status
	 * last. The method is reentrant: the 11, 8 and disconnect paths call setStatus(1) or
	 * disconnect() on the same lock.
	 */
	public synchronized final void setStatus(int newStatus) {

		Logger.debug("GattBroadCastSend", "=====GattBroadCastSend====status:"
		        + newStatus + " current status:" + status);

		// when start scan, begin to send status
		if (newStatus == 10) {

			// Status becomes 10 only from 1; from any other status a scan request just sends the
			// notification update.
			if (status != 10) {
				Logger.record(new String[] { address, "=======DeviceStatus.SCANNIG========" });
			}
			if (status == 1) {

				BroadcastSender.sendGattOrderedBroadcast(
				        "com.qihoo.itag.ACTION_GATT_SCANNING",
						address);
				status = newStatus;

			}
			BroadcastSender.sendDeviceBroadcast(
			        "com.qihoo.itag.ACTION_UPDATE_NOTIFICATION",
			        address);

		}

		if (newStatus == 11 && status != 11) {
			Logger.record(new String[] { address, "=======DeviceStatus.STOP_SCANNIG========" });

			// Status 11 is set before the recursive setStatus(1), so that call skips the
			// lock-success branch and runs the generic disconnect path with errorType 7; one more
			// DISCONNECTED broadcast follows.
			status = 11;
			// ERROR_CAN_NOT_SCANNED
			errorType = 7;

			setStatus(1);

			BroadcastSender.sendGattOrderedBroadcast(
			        "com.qihoo.itag.ACTION_GATT_DISCONNECTED",
					address);

		}

		if (newStatus == 3 && status != 3) {

			Logger.record(new String[] { address, "=======DeviceStatus.CONNECTING========" });

			BroadcastSender.sendGattOrderedBroadcast(
			        "com.qihoo.itag.ACTION_GATT_CONNECTING",
					address);
			status = newStatus;
			BroadcastSender.sendDeviceBroadcast(
			        "com.qihoo.itag.ACTION_UPDATE_NOTIFICATION",
			        address);
		}

		if (newStatus == 2 && status != 2) {

			Logger.record(new String[] { address, "=======DeviceStatus.CONNECTED========" });

			BroadcastSender.sendGattOrderedBroadcast(
			        "com.qihoo.itag.ACTION_GATT_CONNECTED",
					address);
			status = newStatus;

		}

		if (newStatus == 6 && status != 6) {

			Logger.record(new String[] { address, "=======DeviceStatus.LOCK_FAIL========" });

			BroadcastSender.sendGattOrderedBroadcast(
			        "com.qihoo.itag.ACTION_GATT_GET_LOCK_FAIL",
					address);
			status = newStatus;

		}

		if (newStatus == 5) {
			errorType = -1;

			if (status != 5) {
				Logger.record(new String[] { address, "=======DeviceStatus.LOCK_SUCCESS========" });

				lockTime = System.currentTimeMillis();
				lockTimedOut = false;

				BroadcastSender.sendGattOrderedBroadcast(
				        "com.qihoo.itag.ACTION_GATT_GET_LOCK_SUCCESS",
						address);
				
				LossAlertManager.getInstance().removeDevice(address);

				status = newStatus;

				BroadcastSender.sendDeviceBroadcast(
				        "com.qihoo.itag.ACTION_UPDATE_NOTIFICATION",
				        address);
			}

		}

		// The lock-success branch ends by setting status 1, so the generic path below never runs
		// for the same call; each disconnect takes exactly one of the two.
		if (newStatus == 1) {

			if (remote) {
				DeviceManager.getInstance().removeDevice(address);
			}

			if (status == 5) {

				Logger
				        .record(new String[] { address,
				                "=======DeviceStatus.DISCONNECTED and last status is DeviceStatus.LOCK_SUCCESS========" });
				// Returns with status still 5 when DeviceManager no longer knows the address.
				if (DeviceManager.getInstance().findDevice(address) == null) {
					return;
				}

				// 已经上锁了,走丢逻辑,连接断开时给出丢失提醒,如果之前关掉了蓝牙,则不会出现该提醒

				if (BluetoothUtils.isBluetoothEnabled()) {

					// Uses the smoothed RSSI. At -75 the tag counts as out of range, and for a
					// local tag the lost-device service starts at once. At -65 only lostFlag is
					// set, deferring the alert to the next failed reconnect.
					boolean isOut = (rssi < WEAK_RSSI);
					if (isOut) {
						lostFlag = false;
						if (!remote) {
							Bundle arguments = new Bundle();
							arguments.putString("com.qihoo.itag.EXTRA_DEVICE_ADDRESS",
									address);
							arguments.putInt("com.qihoo.itag.EXTRA_DEVICE_ALARM",1);
							arguments.putInt("com.qihoo.itag.EXTRA_DEVICE_LOCATION",1);
					        BluetoothLeService.startServiceWithExtras(MainApplication
									.getInstance().getAppContext(),
									"com.qihoo.itag.ACTION_DEVICE_LOST_DEAL",
									arguments);

						}

					} else {
						{
							lostFlag = true;
						}

					}
					// A zero batteryTime makes the next pollBattery after reconnecting sample
					// immediately. tryTimes 1 arms the lostFlag alert for the next disconnect.
					batteryTime = 0;
					tryTimes = 1;

					BroadcastSender.sendGattOrderedBroadcast(
					        "com.qihoo.itag.ACTION_GATT_DISCONNECTED",
							address);
					status = newStatus;

					ConnectHandlerThread.getInstance()
							.createMessage(1, address).sendToTarget();

					Logger.debug("ala", "===================rssi:" + rssi);

				} else {

					// With Bluetooth off no lost alert is raised and the reconnect counters start
					// from zero.
					lostFlag = false;
					batteryTime = 0;
					tryTimes = 0;
					BroadcastSender.sendGattOrderedBroadcast(
					        "com.qihoo.itag.ACTION_GATT_DISCONNECTED",
							address);
					status = newStatus;
				}

				BroadcastSender.sendDeviceBroadcast(
				        "com.qihoo.itag.ACTION_UPDATE_NOTIFICATION",
				        address);

			}

			if (status != 1) {

				BroadcastSender.sendDeviceBroadcast(
				        "com.qihoo.itag.ACTION_UPDATE_NOTIFICATION",
				        address);

				Logger
						.debug(TAG,
								"=====info setStatus=======connect fail has trytime:"
										+ tryTimes);
				
				if (!remote) {
					ConnectHandlerThread.getInstance().createMessage(6, address)
						.sendToTarget();
				}

				// Example: the first failure, with tryTimes 0, sends message 1 (unless errorType
				// is 1 and isNexus4Jb() holds) and sets tryTimes to 1. A later failure with
				// tryTimes 1 sends nothing, but if lostFlag is set it starts the lost-device
				// service and resets tryTimes to 0.
				if (tryTimes <= 0) {

					if (errorType != 1 || !BluetoothUtils.isNexus4Jb()) {

						if (tryTimes <= 0 && !remote) {

							ConnectHandlerThread.getInstance()
									.createMessage(1, address).sendToTarget();
						}
					}

					tryTimes++;

				} else if (lostFlag && !remote) {

					Bundle arguments = new Bundle();
					arguments.putString("com.qihoo.itag.EXTRA_DEVICE_ADDRESS",
							address);
					arguments.putInt("com.qihoo.itag.EXTRA_DEVICE_ALARM",1);
					arguments.putInt("com.qihoo.itag.EXTRA_DEVICE_LOCATION",1);
			        BluetoothLeService.startServiceWithExtras(MainApplication
							.getInstance().getAppContext(),
							"com.qihoo.itag.ACTION_DEVICE_LOST_DEAL",
							arguments);

					lostFlag = false;
					tryTimes = 0;
				}

				BroadcastSender.sendGattOrderedBroadcast(
				        "com.qihoo.itag.ACTION_GATT_DISCONNECTED",
						address);
				status = newStatus;

				Logger.debug(TAG + "3",
						"=====info setStatus=======getErrorType():" + errorType
								+" :1");

				// The name is only used in the log record; unknown codes log null.
				String errorName;
				switch (errorType) {
				case -1:
					errorName = "ERROR_NO_ERROR";
					break;
				case 1:
					errorName = "ERROR_SWITH_BLUETOOTH";
					break;
				case 2:
					errorName = "ERROR_TIME_OUT";
					break;
				case 3:
					errorName = "ERROR_LOCK_FAIL";
					break;
				case 4:
					errorName = "ERROR_UNLOCK_FAIL";
					break;
				case 5:
					errorName = "ERROR_SCANING_FAIL";
					break;
				case 6:
					errorName = "ERROR_BY_OTHER_OWNED";
					break;
				case 7:
					errorName = "ERROR_CAN_NOT_SCANNED";
					break;
				case 8:
					errorName = "ERROR_NEED_UPDATE_APP";
					break;
				default:
					errorName = null;
					break;
				}
				Logger.record(new String[] { address,
						"=======DeviceStatus.DISCONNECTED error type:"
								+ errorName });

				// Uses the same condition under which the reconnect message above was withheld.
				if (errorType == 1
				        && BluetoothUtils.isNexus4Jb()) {
					BroadcastSender.sendGattOrderedBroadcast(
					        "com.qihoo.itag.ACTION_SWITCH_BLUETOOTH",
							address);
				}
				// Only a connection error is recorded; a lock failure or a too new firmware sets none.
				if (remote && connectError != null) {
					ConnectError error = new ConnectError();
					error.activate = 0;
					// The address is stored without colons; the record is saved locally and also
					// reported.
					error.address = AppUtils.removeColons(address);
					error.error = connectError.getMessage(address);
					error.step = connectStep.getLabel();
					error.version = BleVersion.fromVersion(version).getVersion();
					ConnectErrorManager.getInstance().addError(error);
					ConnectErrorReporter.reportError(error);
				}
			}

		}

		// Enters 8, then disconnect() calls setStatus(1). Since status is 8, the generic
		// disconnect path runs with errorType -1.
		if (newStatus == 8) {
			errorType = -1;
			if (status != 8) {

				BroadcastSender.sendGattOrderedBroadcast(
				        "com.qihoo.itag.ACTION_GATT_UNLOCK_SUCCESS",
						address);
				status = newStatus;

				disconnect();

				BroadcastSender.sendDeviceBroadcast(
				        "com.qihoo.itag.ACTION_UPDATE_NOTIFICATION",
				        address);
			}
		}

		if (newStatus == 9) {
			// ERROR_UNLOCK_FAIL
			errorType = 4;
			if (status != 9) {

				BroadcastSender.sendGattOrderedBroadcast(
				        "com.qihoo.itag.ACTION_GATT_UNLOCK_FAIL",
						address);
				status = newStatus;

			}
		}

	}

	/**
	 * Replaced on every connect(); its callbackFlag is the matching connectTime.
	 */
	private GattCallback gattCallback;
	/**
	 * Samples taken in the current poll round; updateBattery ignores input once it reaches 3.
	 */
	int battery_count;

	public final void setBluetoothDevice(
	        final BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}

	public final BluetoothGatt getGatt() {
		return gatt;
	}

	public final boolean isRemote() {
		return remote;
	}

	public final void setRemote(boolean remote) {
		this.remote = remote;
	}

	public final boolean isLocked() {
		return locked;
	}

	/**
	 * Persists the flag as 1 or 0 in the locked column.
	 */
	public final void setLocked(boolean locked) {
		this.locked = locked;

		ContentValues values = new ContentValues();
		if (locked) {
			values.put(
					"locked",
			        1);
		} else {
			values.put(
					"locked",
			        0);
		}
		DeviceDao.getInstance().updateDevice(address, values);
	}

	/**
	 * Location and alarm_type are filled only when present; the alarm also needs a non-empty name
	 * and Uri.
	 */
	public final Device toDevice() {
		final Device device = new Device();
		device.address = address;
		device.name = name;
		device.type = type.getCode();
		device.battery = battery;
		device.vesion = version;
		device.color = color.getId();
		device.ref = ref.getValue();
		if (location != null) {
			device.location = location.toJson().toString();
		}
		device.alarm_switch = alarmSwitch ? 1 : 0;
		if (!TextUtils.isEmpty(alarmName) && alarmUri != null
				&& !TextUtils.isEmpty(alarmUri.toString())) {
			device.alarm_type = DeviceTexts.buildAlarmJson(
					alarmName, alarmUri);
		}
		device.photo_switch = photoSwitch ? 1 : 0;
		device.locked = locked ? 1 : 0;
		if (alarmConfig != null) {
			device.avoid_diturb_time = alarmConfig.getAvoidDisturbTime();
		}
		return device;
	}

	/**
	 * Most setters used here write their column back through DeviceDao, and setType also
	 * broadcasts. photo_switch is written explicitly to match. A malformed alarm JSON is printed
	 * and leaves the defaults from initialize. The stored avoid-disturb time replaces the
	 * AlarmConfig that initialize loaded.
	 */
	public static DeviceInfo fromDevice(final Device device) {
		final DeviceInfo deviceInfo = new DeviceInfo(device.address,
				device.name, device.color);
		deviceInfo.battery = device.battery;
		deviceInfo.setType(DeviceType.fromCode(device.type));
		deviceInfo.setAlarmOn(device.alarm_switch == 1);
		deviceInfo.photoSwitch = device.photo_switch == 1;
		ContentValues values = new ContentValues();
		values.put(
				"photo_switch",
		        deviceInfo.photoSwitch ? 1 : 0);
		DeviceDao.getInstance().updateDevice(deviceInfo.address, values);
		deviceInfo.setLocked(device.locked == 1);
		deviceInfo.setVersion(device.vesion);
		deviceInfo.setRef(ScanMode.fromValue(device.ref));
		if (!TextUtils.isEmpty(device.location)) {
			final LossLocation location = LossLocation
					.fromJson(device.location);
			deviceInfo.setLocation(location);
		}
		if (!TextUtils.isEmpty(device.alarm_type)) {
			try {
				JSONObject jsonObject = new JSONObject(device.alarm_type);
				deviceInfo.alarmName = jsonObject.optString("name");
				String path = jsonObject.optString("uri");
				Logger.info("DeviceInfoUtil", "path=" + path);
				// Rebuilds the Uri with the content scheme, the media authority and the stored
				// path.
				deviceInfo.alarmUri = (new Uri.Builder()).scheme("content")
						.path(path).authority("media").build();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		deviceInfo.alarmConfig = new AlarmConfig(device.address,
				device.avoid_diturb_time);
		return deviceInfo;
	}

	public final BleVersion getVersionModel() {
		return BleVersion.fromVersion(version);
	}

	public final void setVersion(final double version) {
		this.version = version;
		ContentValues values = new ContentValues();
		values.put(
				"vesion",
		        this.version);
		DeviceDao.getInstance().updateDevice(address, values);
	}

	public final int getRssi() {
		return rssi;
	}

	/**
	 * Every slot of the ring is averaged, skipping zeros. Slots -61 and -80 give -141/2 = -70,
	 * since integer division truncates toward zero.
	 */
	public final void addRssiSample(int rssi) {

		// The index wraps after slot 2, so the oldest of the three samples is overwritten.
		rssiHistory[rssiIndex++] = rssi;
		if (rssiIndex > 2) {
			rssiIndex = 0;
		}

		int sum = 0;
		int count = 0;
		for (int i = 0; i < rssiHistory.length; i++) {
			if (rssiHistory[i] == 0) {
				continue;
			}
			sum += rssiHistory[i];
			count++;
		}

		// Example: a first sample of -60 into an empty ring leaves -60,0,0 and averages to -60.
		// The fallback applies only when every slot, this sample included, is zero.
		this.rssi = count == 0 ? rssi : sum / count;

	}

	public final boolean isAlarmOn() {
		return alarmSwitch;
	}

	public final void setAlarmOn(boolean alarmOn) {
		alarmSwitch = alarmOn;

		ContentValues values = new ContentValues();
		if (alarmOn) {
			values.put(
					"alarm_switch",
			        1);
		} else {
			values.put(
					"alarm_switch",
			        0);
		}
		DeviceDao.getInstance().updateDevice(address, values);
	}

	public final int getBattery() {
		return battery;
	}

	/**
	 * Input is clamped to 1..100. With batteryTime zero the first sample is taken as is, and later
	 * samples average with the running value. Example: 80 becomes 80; then 70 gives 75; then 60
	 * gives 67 by integer division, and this third sample persists 67. The low-battery check uses
	 * the raw third reading, so 60 does not notify.
	 */
	public final void updateBattery(int bat) {

		Log.v("fax", "=====================battery:" + bat);
		if (battery_count >= 3) {
			return;
		}

		if (bat <= 0) {
			bat = 1;
		} else if (bat >= 100) {
			bat = 100;
		}

		if (batteryTime == 0) {
			battery = bat;
			battery_count = 1;
		} else {
			battery = (battery + bat) / 2;
			battery_count++;
		}

		batteryTime = System.currentTimeMillis();

		if (battery_count >= 3) {
			ContentValues values = new ContentValues();
			values.put(
					"battery",
			        battery);
			DeviceDao.getInstance().updateDevice(address, values);

			if (bat <= 5) {
				LowBatteryNotifier.getInstance().notifyLowBattery();
			}
		}

	}

	public final LossLocation getLocation() {
		return location;
	}

	public final void setLocation(LossLocation location) {
		this.location = location;
		ContentValues values = new ContentValues();
		// The field is always updated, but the column is written only for a non-null location with
		// JSON; a null location leaves the stored value.
		if (location != null && location.toJson() != null) {
			values.put(
					"location",
			        location.toJson().toString());
			DeviceDao.getInstance().updateDevice(address, values);
		}
	}

	public final ScanMode getRef() {
		return ref;
	}

	public final void setRef(ScanMode ref) {
		this.ref = ref;
		ContentValues values = new ContentValues();
		// A null ref is kept in memory but not written.
		if (this.ref != null) {
			values.put(
					"ref",
			        this.ref.getValue());
			DeviceDao.getInstance().updateDevice(address, values);
		}
	}

	/**
	 * Parses the text starting two characters after the last '-': "Tag-V2.0" gives 2.0. A null
	 * name or unparsable text falls back to the BLE19 version.
	 */
	public static BleVersion modelFromName(final String name) {
		double version = BleVersion.BLE19.getVersion();
		try {
			double temp = Double.valueOf(name.substring(name.lastIndexOf('-') + 2));
			version = temp;
		} catch (Exception e) {
		}
		return BleVersion.fromVersion(version);
	}

}
