/*
 * Handles Bluetooth LE GATT events for one tag device and drives its connect sequence: connect,
 * service discovery, version read, lock handshake, then button and battery values. Each handler
 * first gets the weakly held DeviceInfo and compares callbackFlag with the value DeviceManager
 * stores for that address. When the two differ the instance is outdated, so the event is ignored
 * or, for a connect or a notification, the held GATT is disconnected. Steps chain through
 * Runnables on MainApplication.mainHandler: discovery schedules ReadVersionTask, the version reply
 * calls requestLock, and the 2a95 lock reply calls onLockSuccess, which schedules ReadDataTask.
 * Failures record an error on the DeviceInfo and disconnect it.
 */
package com.qihoo.itag.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.connecterror.ConnectErrorCode;
import com.qihoo.itag.connecterror.ConnectStep;
import com.qihoo.itag.service.BluetoothLeService;
import com.qihoo.itag.util.StringUtils;
import common.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class GattCallback extends BluetoothGattCallback {
    static String TAG = "GATT";
    /**
     * When true, the connection-state, discovery, read, notification and RSSI handlers skip their
     * work for the current callback; onCharacteristicWrite does not read it.
     */
    public boolean closing;
    /**
     * Identity token compared with DeviceManager.getStoredLong(address) in every event handler; a
     * mismatch marks this instance as outdated.
     */
    public long callbackFlag;
    /**
     * Counts pressed reports for button code 4 since the last non-pressed report for that code.
     */
    int pressCount = 0;
    /**
     * Weak reference to the DeviceInfo; once it is cleared, every handler and helper finds null
     * and does nothing.
     */
    WeakReference connectionRef = null;

    /**
     * Only a weak reference is kept, so this callback does not by itself keep the DeviceInfo
     * reachable.
     */
    public GattCallback(DeviceInfo deviceInfo) {
        this.connectionRef = new WeakReference(deviceInfo);
    }

    /**
     * Sends an ordered broadcast tagged with the device address, and does nothing once the
     * DeviceInfo reference has been cleared.
     */
    private void broadcast(String action) {
        if (GattCallback.this.connectionRef.get() != null) {
            BroadcastSender.sendGattOrderedBroadcast(action, ((DeviceInfo)GattCallback.this.connectionRef.get()).getAddress());
        }

    }

    /**
     * newState follows the BluetoothProfile constants, where 2 is connected and 0 is disconnected.
     */
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        DeviceInfo deviceInfo;
        // Events that arrive after closing is set, or after the DeviceInfo is gone, are dropped
        // entirely, including the outdated-callback disconnect below.
        boolean active = (deviceInfo = (DeviceInfo)GattCallback.this.connectionRef.get()) != null && !GattCallback.this.closing;
        if (active) {
            if (GattCallback.this.callbackFlag != DeviceManager.getInstance().getStoredLong(deviceInfo.getAddress())) {
                Logger.info(TAG, "=====onConnectionStateChange========is not current callback");
                // A connect reported to an outdated callback disconnects the GATT the DeviceInfo
                // currently holds; other states from it are only logged.
                if (newState == 2) {
                    if (deviceInfo.getGatt() != null) {
                        deviceInfo.getGatt().disconnect();
                    }
                }
            } else {
                Logger.info(TAG, "=====onConnectionStateChange========status:" + newState + " address:" + deviceInfo.getAddress() + " flag:" + GattCallback.this.callbackFlag+" info.flag:"+deviceInfo.connectTime);
                if (newState == 2) {
                    Logger.info(TAG, "=====onConnectionStateChange========connected flag:" + GattCallback.this.callbackFlag+" info.flag:"+deviceInfo.connectTime);
                    // The status update runs later on the main thread, so service discovery below
                    // may begin before it is applied.
                    MainApplication.mainHandler.post(new OnConnectedTask(this,deviceInfo));
                    if (deviceInfo.getGatt() != null) {
                        // Records discovery as the current step; onServicesDiscovered continues
                        // the sequence when the stack reports back.
                        deviceInfo.setConnectStep(ConnectStep.STEP_DISCOVER_SERVICES);
                        deviceInfo.getGatt().discoverServices();
                    }
                } else {
                    // A clean disconnect records ERROR_DISCONNECT, stops monitoring and cancels
                    // the timeout before teardown; with no GATT object there is nothing to close,
                    // so only the device state is set to 1.
                    if(newState == 0){
                        deviceInfo.setConnectError(ConnectErrorCode.ERROR_DISCONNECT);
                        deviceInfo.stopMonitoring();
                        deviceInfo.cancelTimeout();
                        if(deviceInfo.getGatt() != null) {
                            Logger.info(TAG, "=====onConnectionStateChange========disconnect ===so run gatt close");
                            deviceInfo.disconnect();
                        }else {
                            DeviceManager.getInstance().updateDeviceState(deviceInfo.getAddress(), 1);
                        }

                    }else{
                        // Any other state, such as 1 (connecting) or 3 (disconnecting), is stored
                        // as a detailed error code carrying the state value and sets error type 1,
                        // then the device is torn down the same way.
                        deviceInfo.setConnectError(ConnectErrorCode.ERROR_CODE.putCodeDetail(deviceInfo.getAddress(), newState));
                        deviceInfo.stopMonitoring();
                        deviceInfo.cancelTimeout();
                        deviceInfo.setErrorType(1);
                        if(deviceInfo.getGatt() != null) {
                            Logger.info(TAG, "=====onConnectionStateChange========disconnect ===so run gatt close");
                            deviceInfo.disconnect();
                        }else {
                            DeviceManager.getInstance().updateDeviceState(deviceInfo.getAddress(), 1);
                        }

                    }
                }

            }
        }
    }

    /**
     * On success this dereferences getGatt() without a null check, so the DeviceInfo must still
     * hold its GATT object at this point.
     */
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        DeviceInfo deviceInfo;
        boolean found = (deviceInfo = (DeviceInfo)GattCallback.this.connectionRef.get()) != null;
        if (found) {

            if (GattCallback.this.callbackFlag != DeviceManager.getInstance().getStoredLong(deviceInfo.getAddress())) {
                Logger.info(TAG, "=====onServicesDiscovered========is not current callback");
            } else {
                Logger.info(TAG, "=====onServicesDiscovered========status:" + status + " address:" + deviceInfo.getAddress() + " flag:" + GattCallback.this.callbackFlag+" info.flag:"+deviceInfo.connectTime);
                // The closing check comes after the outdated check and the log, so events in both
                // cases are only logged.
                if (!GattCallback.this.closing) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (deviceInfo.getGatt().getServices() != null && deviceInfo.getGatt().getServices().size() > 0) {
                            // A successful discovery with at least one service starts the version
                            // read 200 ms later on the main handler.
                            MainApplication.mainHandler.postDelayed(new ReadVersionTask(this), 200L);
                        } else {
                            // Success with a null or empty service list is treated as missing
                            // services and disconnects.
                            deviceInfo.setConnectError(ConnectErrorCode.ERROR_SERVICE_NOT_FOUND);
                            deviceInfo.disconnect();
                        }
                    } else {
                        // A non-zero status is stored with its value as error detail and sets
                        // error type 1 before disconnecting.
                        deviceInfo.setConnectError(ConnectErrorCode.ERROR_CODE.putCodeDetail(deviceInfo.getAddress(), status));
                        deviceInfo.setErrorType(1);
                        deviceInfo.disconnect();
                    }
                }
            }
        }
    }


    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        DeviceInfo deviceInfo;
        boolean found = (deviceInfo = (DeviceInfo) GattCallback.this.connectionRef.get()) != null;
        if (found) {

            if (GattCallback.this.callbackFlag != DeviceManager.getInstance().getStoredLong(deviceInfo.getAddress())) {
                Logger.info(TAG, "=====onCharacteristicRead========is not current callback");
            } else {
                Logger.info(TAG, "=====onCharacteristicRead========status:" + status + " address:" + deviceInfo.getAddress() + " flag:" + GattCallback.this.callbackFlag + " info.flag:" + deviceInfo.connectTime);
                StringUtils.logCharacteristic(TAG, "onCharacteristicRead", characteristic);
                if (!GattCallback.this.closing) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // A successful read goes to updateValue, which dispatches on the
                        // characteristic's short UUID.
                        this.updateValue(characteristic);
                    } else {
                        // Every failed read records the error, but only a failed 2a96 read also
                        // sets error type 1 and disconnects; other failures leave the link up.
                        deviceInfo.setConnectError(ConnectErrorCode.ERROR_CODE.putCodeDetail(deviceInfo.getAddress(), status));
                        String uuid;
                        // Characters 4–7 of a Bluetooth base UUID string are its 16-bit short
                        // code; for example "00002a96-0000-1000-8000-00805f9b34fb" gives "2a96".
                        if ((uuid = characteristic.getUuid().toString().substring(4, 8)) != null && uuid.equals("2a96")) {
                            deviceInfo.setErrorType(1);
                            deviceInfo.disconnect();
                        }
                    }

                }
            }
        }
    }

    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        DeviceInfo deviceInfo;
        boolean found = (deviceInfo = (DeviceInfo)GattCallback.this.connectionRef.get()) != null;
        if (found) {

            if (GattCallback.this.callbackFlag != DeviceManager.getInstance().getStoredLong(deviceInfo.getAddress())) {
                Logger.info(TAG, "=====onCharacteristicChanged========is not current callback flag:"+GattCallback.this.callbackFlag+" DevicesManager.flag:"+DeviceManager.getInstance().getStoredLong(deviceInfo.getAddress()));
                StringUtils.logCharacteristic(TAG, "onCharacteristicChanged", characteristic);
                // Unlike outdated read and RSSI events, a notification on an outdated callback
                // disconnects the GATT the DeviceInfo currently holds.
                if (deviceInfo.getGatt() != null) {
                    deviceInfo.getGatt().disconnect();
                }
            } else {
                Logger.info(TAG, "=====onCharacteristicChanged======== address:" + deviceInfo.getAddress() + " flag:" + GattCallback.this.callbackFlag+" info.flag:"+deviceInfo.connectTime);
                StringUtils.logCharacteristic(TAG, "onCharacteristicChanged", characteristic);
                if (!GattCallback.this.closing) {
                    // Lock replies (2a95), button reports (2a91) and all other notified values go
                    // through updateValue.
                    this.updateValue(characteristic);
                }

            }
        }
    }

    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        DeviceInfo deviceInfo;
        boolean found = (deviceInfo = (DeviceInfo)GattCallback.this.connectionRef.get()) != null;
        if (found) {

            if (GattCallback.this.callbackFlag != DeviceManager.getInstance().getStoredLong(deviceInfo.getAddress())) {
                Logger.info(TAG, "=====onReadRemoteRssi========is not current callback");
            } else if (!GattCallback.this.closing && status == BluetoothGatt.GATT_SUCCESS) {
                DeviceManager.getInstance().addRssiSample(deviceInfo.getAddress(), rssi);
                Logger.info(TAG, "=====onReadRemoteRssi========rssi:" + rssi + " address:" + deviceInfo.getAddress() + " flag:" + GattCallback.this.callbackFlag+" info.flag:"+deviceInfo.connectTime);
            }

        }
    }

    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        DeviceInfo deviceInfo;
        boolean found = (deviceInfo = (DeviceInfo)GattCallback.this.connectionRef.get()) != null;
        if (found) {

            if (GattCallback.this.callbackFlag != DeviceManager.getInstance().getStoredLong(deviceInfo.getAddress())) {
                Logger.info(TAG, "=====onCharacteristicWrite========is not current callback");
            } else {
                String uuid;
                // Only a failed write to 2a93, the lock command from requestLock, records an error
                // and disconnects; this check runs even while closing.
                if ((uuid = characteristic.getUuid().toString().substring(4, 8)) != null && uuid.equals("2a93")) {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        deviceInfo.setConnectError(ConnectErrorCode.ERROR_CODE.putCodeDetail(deviceInfo.getAddress(), status));
                        deviceInfo.disconnect();
                    }
                }

                // Every write on the current callback is logged, whatever its characteristic or
                // status.
                Logger.info(TAG, "=====onCharacteristicWrite========: status" + status + " flag:" + GattCallback.this.callbackFlag);
                Logger.info(TAG, "onCharacteristicWrite uuid:    " + characteristic.getUuid().toString() + " flag:" + GattCallback.this.callbackFlag);

            }
        }
    }


    /**
     * Builds and writes the 10-byte lock command; needs a GATT object and a signed-in qid other
     * than -1, otherwise nothing is sent and the step is not changed.
     */
    private void requestLock() {

        DeviceInfo deviceInfo;
        boolean found = (deviceInfo = (DeviceInfo)GattCallback.this.connectionRef.get()) != null;
        if (found) {
            Logger.info(TAG, "=====getLock======== address:" + deviceInfo.getAddress());
        }

        if (found && deviceInfo.getGatt() != null && UserSession.getQid() != -1) {

            deviceInfo.setConnectStep(ConnectStep.STEP_LOCK);
            Iterator services = deviceInfo.getGatt().getServices().iterator();

            BluetoothGattService lockService;
            // Finds the first service with short code 1893; if there is none, the method returns
            // after setting the lock step without sending anything.
            do {
                if (!services.hasNext()) {
                    return;
                }

                lockService = (BluetoothGattService)services.next();
            } while(!lockService.getUuid().toString().substring(4, 8).equals("1893"));

            Iterator notifyCharacteristics = lockService.getCharacteristics().iterator();

            // Notification on 2a95 is enabled before the command is written, so the device's reply
            // can arrive through onCharacteristicChanged and reach updateValue.
            while(notifyCharacteristics.hasNext()) {
                BluetoothGattCharacteristic notifyCharacteristic;
                if ((notifyCharacteristic = (BluetoothGattCharacteristic)notifyCharacteristics.next()).getUuid().toString().substring(4, 8).equals("2a95")) {
                    Logger.info(TAG, "============2a95 setCharacteristicNotification");
                    deviceInfo.getGatt().setCharacteristicNotification(notifyCharacteristic, true);
                    break;
                }
            }

            Iterator writeCharacteristics = lockService.getCharacteristics().iterator();

            while(writeCharacteristics.hasNext()) {
                BluetoothGattCharacteristic writeCharacteristic;
                if ((writeCharacteristic = (BluetoothGattCharacteristic)writeCharacteristics.next()).getUuid().toString().substring(4, 8).equals("2a93")) {
                    Logger.info(TAG, "============permission:" + writeCharacteristic.getPermissions());
                    Logger.info(TAG, "============type:" + writeCharacteristic.getWriteType());
                    byte[] lockValue = new byte[10];
                    byte[] qidBytes = StringUtils.intToBytes(UserSession.getQid());
                    Logger.info(TAG, "============qid:" + UserSession.getQid());
                    byte[] pwdBytes = StringUtils.intToBytes(591958341);
                    // lock command: 0xFD header, qid then password bytes written backwards from index 8, 0xFF trailer
                    int pos = 8;
                    lockValue[9] = -1;
                    int qidIndex = 0;

                    // Both arrays are copied into descending positions, so each ends up reversed;
                    // with four bytes each, qid bytes 0..3 land at 8..5 and the second value's
                    // bytes at 4..1. The header is written last at index 0, so a combined length
                    // of 9 would lose a byte to it and 10 or more throws
                    // ArrayIndexOutOfBoundsException.
                    for(int qidLength = qidBytes.length; qidIndex < qidLength; --pos) {
                        lockValue[pos] = qidBytes[qidIndex];
                        ++qidIndex;
                    }

                    int pwdIndex = 0;

                    for(int pwdLength = pwdBytes.length; pwdIndex < pwdLength; --pos) {
                        lockValue[pos] = pwdBytes[pwdIndex];
                        ++pwdIndex;
                    }

                    lockValue[0] = -3;
                    writeCharacteristic.setValue(lockValue);
                    // The return value only says whether the write was started; its outcome
                    // arrives in onCharacteristicWrite, which disconnects on failure.
                    boolean written = deviceInfo.getGatt().writeCharacteristic(writeCharacteristic);
                    Logger.info(TAG, "set 2a93 value result:" + written + " value:" + StringUtils.bytesToHex(lockValue));
                    break;
                }
            }

        }
    }


    /**
     * Runs from ReadDataTask after a successful lock and enables notification on 2a91
     * characteristics in each 1892 service, which carry the button reports parsed in updateValue.
     * Services other than 1892 and 180f are skipped, and the method ends when the service list is
     * exhausted.
     */
    public final void readServiceData() {
        DeviceInfo deviceInfo = null;
        deviceInfo = (DeviceInfo)GattCallback.this.connectionRef.get();
        if (deviceInfo != null
                && deviceInfo.getGatt() != null
                && deviceInfo.getGatt().getServices() != null) {
            Logger.info(TAG, "============read data==================service count:" + deviceInfo.getGatt().getServices().size()+" address:"+deviceInfo.getAddress());
            Iterator services = deviceInfo.getGatt().getServices().iterator();

            while(true) {
                BluetoothGattService service;
                String uuid;
                do {
                    if (!services.hasNext()) {
                        return;
                    }

                    service = (BluetoothGattService)services.next();
                } while (!((uuid = service.getUuid().toString().substring(4, 8)).equals("1892") || uuid.equals("180f")));

                if (uuid.equals("1892")) {
                    Iterator characteristics = service.getCharacteristics().iterator();

                    while(characteristics.hasNext()) {
                        BluetoothGattCharacteristic characteristic;
                        uuid = (characteristic = (BluetoothGattCharacteristic)characteristics.next()).getUuid().toString().substring(4, 8);
                        Logger.info(TAG, "1892    " + characteristic.getUuid().toString());
                        if (uuid.equals("2a91")) {
                            // There is no break, so every matching characteristic in the service
                            // gets notifications.
                            deviceInfo.getGatt().setCharacteristicNotification(characteristic, true);
                        }
                    }
                } else if (uuid.equals("180f")) {
                    // battery service (180f): no action
                }
            }
        }
    }


    /**
     * Handles a refused lock by stopping monitoring, setting device state 6 and storing failStatus
     * (3 for reply BE, 6 for CE) as the error type; LockFailTask then disconnects one second later
     * on the main thread.
     */
    private void onLockFail(int failStatus){
        DeviceInfo deviceInfo;
        Logger.info("GattBroadCastSend", "=====lockFail====failStatus:" + failStatus);

        boolean found = (deviceInfo = (DeviceInfo)GattCallback.this.connectionRef.get()) != null;
        if (found) {
            Logger.info(TAG, "=====lockFail======== address:" + deviceInfo.getAddress());
        }

        if (found) {
            deviceInfo.stopMonitoring();
            DeviceManager.getInstance().updateDeviceState(deviceInfo.getAddress(), 6);
            deviceInfo.setErrorType(failStatus);
            MainApplication.mainHandler.postDelayed(new LockFailTask(this, deviceInfo), 1000L);
        }
    }

    /**
     * Marks the device locked with state 5 and cancels the connect timeout, optionally writes the
     * alarm setting, then schedules ReadDataTask, restarts the keep-alive service and sends
     * message 7 for the address to ConnectHandlerThread.
     */
    private void onLockSuccess(){
        DeviceInfo deviceInfo ;
        boolean found = (deviceInfo = (DeviceInfo)GattCallback.this.connectionRef.get()) != null;
        if (found) {
            Logger.info(TAG, "=====lockSuccess======== address:" + deviceInfo.getAddress());
        }

        if (found) {
            deviceInfo.setLocked(true);
            deviceInfo.cancelTimeout();
            DeviceManager.getInstance().updateDeviceState(deviceInfo.getAddress(), 5);
            Iterator services;
            if (deviceInfo.getAlarmConfig() != null && deviceInfo.getAlarmConfig().isEnabled()) {
                // Only the first 1895 service is searched and only its first 2a97 characteristic
                // gets the three-byte value; getGatt() is not null-checked here, so the GATT
                // object must still exist.
                services = deviceInfo.getGatt().getServices().iterator();

                while(services.hasNext()) {
                    BluetoothGattService alarmService = (BluetoothGattService)services.next();
                    if (alarmService.getUuid().toString().substring(4, 8).equals("1895")) {
                        Iterator characteristics = alarmService.getCharacteristics().iterator();

                        while(characteristics.hasNext()) {
                            BluetoothGattCharacteristic alarmCharacteristic = (BluetoothGattCharacteristic)characteristics.next();
                            if (alarmCharacteristic.getUuid().toString().substring(4, 8).equals("2a97")) {
                                alarmCharacteristic.setValue(new byte[]{-3, 11, -1});
                                deviceInfo.getGatt().writeCharacteristic(alarmCharacteristic);
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // Button notifications are enabled one second later through ReadDataTask.
            MainApplication.mainHandler.postDelayed(new ReadDataTask(this), 1000L);
            BluetoothLeService.startServiceWithAction(MainApplication.getInstance().getAppContext(), "com.qihoo.itag.ACTION_RESTART_KEEP_LIVE");
            ConnectHandlerThread.getInstance().createMessage(7, deviceInfo.getAddress()).sendToTarget();
        }
    }

    /**
     * Dispatches a value by short UUID: 2a96 goes to the version check and lock request, 2a95 to
     * lock and unlock replies, 2a91 to button reports and 2a19 to the battery level, and other
     * codes are ignored. Does nothing if the DeviceInfo, its GATT object or the characteristic is
     * null.
     */
    private void updateValue(BluetoothGattCharacteristic characteristic) {
        DeviceInfo deviceInfo = (DeviceInfo)GattCallback.this.connectionRef.get();
        if (deviceInfo != null && deviceInfo.getGatt() != null && characteristic != null) {

                String uuid = characteristic.getUuid().toString().substring(4, 8);
                Logger.info(TAG, "===========updateValue==================================BluetoothGattCharacteristic:" + uuid);
                byte[] value = characteristic.getValue();
                int code;

                if (uuid.equals("2a96")) {
                    DeviceInfo current = (DeviceInfo)GattCallback.this.connectionRef.get();
                    if (current != null) {
                        // A version reply shorter than 3 bytes disconnects without setting an
                        // error type.
                        if (value == null || value.length < 3) {
                            current.disconnect();
                            return;
                        }

                        byte major = value[1];
                        byte minor = value[2];

                        try {
                            // The version is built as text from two signed bytes: major 1 and
                            // minor 5 give "1.5", which is 1.5. A negative minor such as -3 gives
                            // "1.-3", which fails to parse and falls into the catch that
                            // disconnects.
                            double version = Double.valueOf(major + "." + minor);
                            Logger.info("version2", "version:" + version);
                            Logger.info("version2", "AppEnv.getAppVersion():" + UserSession.getVersionNumber());

                            //0、check app version
                            if (version > UserSession.getVersionNumber()) {
                                // A device version above UserSession.getVersionNumber() sets error
                                // type 8 and disconnects before any lock request is made.
                                current.setErrorType(8);
                                current.disconnect();
                                return;
                            }
                        } catch (Exception e) {
                            current.disconnect();
                            return;
                        }

                        //1、request lock
                        requestLock();
                    }

                    return;
                }

                if (uuid.equals("2a95")) {
                    if (value == null || value.length < 2) {
                        return;
                    }
                    // value[1] is taken as unsigned and turned into upper-case hex, so byte 0xBD
                    // (-67) becomes 189 and then "BD". Codes below 16 give a single digit and
                    // match no branch.
                    code = value[1] & 255;
                    String result = Integer.toHexString(code).toUpperCase();
                    if (!TextUtils.isEmpty(result)) {
                        // BD and CD lead to onLockSuccess, BE and CE to onLockFail with error
                        // types 3 and 6, and AD and AE to the unlock results; any other code is
                        // ignored.
                        if (!result.equals("BD") && !result.equals("CD")) {
                            if (result.equals("BE")) {
                                this.onLockFail(3);
                                return;
                            }

                            if (result.equals("CE")) {
                                this.onLockFail(6);
                                return;
                            }

                            if (result.equals("AD")) {
                                DeviceInfo current = (DeviceInfo)GattCallback.this.connectionRef.get();
                                if (current != null) {
                                    Logger.info(TAG, "=====unlockSuccess======== address:" + current.getAddress());
                                    // On unlock success the device is removed from DeviceManager
                                    // at once, while the status change runs later on the main
                                    // thread through UnlockSuccessTask.
                                    DeviceManager.getInstance().removeDevice(current.getAddress());
                                    MainApplication.mainHandler.post(new UnlockSuccessTask(this, current));
                                    return;
                                }

                                return;
                            }

                            if (result.equals("AE")) {
                                DeviceInfo current = (DeviceInfo)GattCallback.this.connectionRef.get();
                                if (current != null) {
                                    Logger.info(TAG, "=====unlockFail======== address:" + current.getAddress());
                                    // An unlock failure only posts UnlockFailTask; the device
                                    // stays registered with DeviceManager.
                                    MainApplication.mainHandler.post(new UnlockFailTask(this, current));
                                    return;
                                }

                                return;
                            }
                        } else {
                            this.onLockSuccess();
                            return;
                        }
                    }

                    return;
                }

                if (uuid.equals("2a91")) {
                    if (value == null || value.length < 3) {
                        return;
                    }
                    // In a button report, value[1] selects the button code and value[2] is 1 when
                    // pressed; codes 1–3 act only on a press, and codes outside 1–4 are ignored.
                    code = value[1] & 255;
                    int pressed = value[2] & 255;
                    switch(code) {
                        case 1:
                            if (1 == pressed) {
                                broadcast("com.qihoo.itag.ACTION_ZOOM_IN");
                            }
                            break;
                        case 2:
                            if (1 == pressed) {
                                // The photo broadcast is suppressed while
                                // UserSession.sessionActive is true.
                                if (!UserSession.sessionActive) {
                                    Logger.info(TAG + "5", "===========take photo==================================");
                                    broadcast("com.qihoo.itag.ACTION_CAMERA_TAKE");
                                }
                            }
                            break;
                        case 3:
                            if (1 == pressed) {
                                broadcast("com.qihoo.itag.ACTION_ZOOM_OUT");
                            }
                            break;
                        case 4:
                            if (1 == pressed) {
                                // Each press of code 4 starts BluetoothLeService with the
                                // find-device action and this device's address; any non-pressed
                                // report for code 4 resets pressCount.
                                ++pressCount;
                                Bundle extras = new Bundle();
                                String address = deviceInfo.getAddress();
                                extras.putString("com.qihoo.itag.EXTRA_DEVICE_ADDRESS", address);
                                BluetoothLeService.startServiceWithExtras(MainApplication.getInstance().getAppContext(), "com.qihoo.itag.ACTION_FIND_DEVICE", extras);
                            } else {
                                pressCount = 0;
                            }
                    }
                }else if (uuid.equals("2a19")){
                    if (value != null && value.length > 0) {
                        // The first byte is used as an unsigned level, so byte 0xFF (-1) becomes
                        // 255.
                        code = value[0];
                        deviceInfo.updateBattery(code & 255);
                    }
                }
        }
    }
}
