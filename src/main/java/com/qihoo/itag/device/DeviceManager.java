/*
 * Keeps the process-wide list of tag devices in memory, in step with the local database, the
 * server and the UI. Devices come either from the locked rows in the database or from
 * connectDevice, which adds unknown ones as remote placeholders. updateDeviceState promotes a
 * placeholder to a real device when it reaches status 5 and drops it on any other status. Real
 * devices are saved, uploaded and announced by broadcast when added, and deleted on the server
 * when removed. Each per-device change sends an update broadcast with an op code.
 */
package com.qihoo.itag.device;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.db.dao.DeviceDao;
import com.qihoo.itag.db.table.Device;
import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.AddDeviceRequest;
import com.qihoo.itag.net.api.DeleteDeviceRequest;
import com.qihoo.itag.notification.DeviceListNotifier;
import com.qihoo.itag.ui.loss.LossLocation;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.BluetoothUtils;

import common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/* 设备管理器 */
public final class DeviceManager {
    /**
     * Created eagerly in the static block, so the first use of the class already loads the device
     * list from the database.
     */
    private static DeviceManager instance;

    // 拥有的设备列表
    private List devices;
    // 按键保存的long值
    private Map storedLongs;

    private static String TAG = "GATT";

    static {
        instance = new DeviceManager();
    }

    private DeviceManager() {
        devices = new ArrayList();
        storedLongs = new HashMap();
        reloadDevices();
    }

    /**
     * A key that was never put unboxes null and throws a NullPointerException, so callers must
     * call putStoredLong first.
     */
    public final synchronized long getStoredLong(String key) {
        return (Long) storedLongs.get(key);
    }

    public final synchronized void putStoredLong(String key, long value) {
        storedLongs.put(key, value);
    }

    /*## 设备列表为空时从数据库重新加载数据 ##*/
    public final boolean reloadDevices() {
        boolean flag;
        // Only an empty list is refilled, so devices already in memory, remote ones included, are
        // never replaced. Returns true when a reload happened.
        if (devices.size() == 0) {
            // Only the rows the DAO returns as locked are loaded, each turned into a DeviceInfo.
            List dbDevices = (List) DeviceDao.getInstance().queryLocked();
            devices.clear();

            for (Object aDbDeviceManager : dbDevices) {

                Device device = (Device) aDbDeviceManager;
                DeviceInfo info = DeviceInfo.fromDevice(device);
                devices.add(info);
            }

            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /* 断开全部的连接 */
    public final void disconnectAll() {

        for (Object device1 : devices) {

            DeviceInfo device = (DeviceInfo) device1;
            // Status 1 devices are skipped and every other device is disconnected. The whole list
            // is then emptied, so the next reloadDevices call refills it from the database.
            if (device.getStatus() != 1) {
                device.disconnect();
            }
        }
        devices.clear();
    }

    /* 全部设备空闲 */
    public final boolean allIdle() {

        // Returns false at the first device whose status is not 1. An empty list counts as idle
        // and returns true.
        boolean allIdle;
        if (devices != null) {
            allIdle = true;

            Iterator iterator = devices.iterator();

            do {

                if (!iterator.hasNext())
                    break;
                DeviceInfo deviceInfo = (DeviceInfo) iterator.next();
                if (deviceInfo.getStatus() != 1)
                    return false;

            } while (true);
        } else {
            allIdle = true;
        }

        return allIdle;
    }

    /* 获取设备管理器单例 */
    public static DeviceManager getInstance() {
        return instance;
    }

    /* 查找指定蓝牙mac地址的设备 */
    public final DeviceInfo findDevice(String btAddress) {
        DeviceInfo devInfo = null;
        if (devices != null) {

            Iterator iterator = devices.iterator();

            do {

                if (!iterator.hasNext())
                    break;
                DeviceInfo info = (DeviceInfo) iterator.next();
                // The match is exact String equality, so the address must be in the same form as
                // stored. If an address was added twice, the first match wins.
                if (!info.getAddress().equals(btAddress))
                    continue;
                devInfo = info;
                break;

            } while (true);
        }

        return devInfo;
    }

    /* 上传数据库中查到的设备到服务器 */
    public final void uploadAllDevices() {
        // Only the DAO's inactive locked rows are uploaded, one request per device. The in-memory
        // list is not changed.
        List localDevices = (List) DeviceDao.getInstance().queryInactiveLocked();
        for (Object localDevice : localDevices) {
            Device device = (Device) localDevice;
            uploadDevice(DeviceInfo.fromDevice(device));
        }

    }

    /* 上传该设备到服务器 */
    public final void uploadDevice(DeviceInfo deviceInfo) {
        // Failure is only logged. The success listener is given the DeviceInfo that was sent.
        AddDeviceErrorListener listener = new AddDeviceErrorListener(this);
        AddDeviceListener successListener = new AddDeviceListener(this, deviceInfo);

        AddDeviceRequest request = new AddDeviceRequest(successListener, listener);
        request.version = deviceInfo.getVersionModel().getVersion();
        request.type = deviceInfo.getType().getCode();
        // The alarm flag is sent as 1 or 0. The address is sent with its colons stripped, the same
        // form the delete request uses.
        request.alertSwitch = deviceInfo.isAlarmOn() ? 1 : 0;
        request.battery = deviceInfo.getBattery();
        request.btAddress = AppUtils.removeColons(deviceInfo.getAddress());
        request.ref = deviceInfo.getRef().getValue();
        request.nickName = deviceInfo.getName();
        HttpRequestSender.getInstance().send(request);
    }

    // 连接设备
    public static void connectDevice(String deviceAddress, String model, ScanMode ref) {

        // A null or empty address does nothing.
        if (!TextUtils.isEmpty(deviceAddress)) {
            Logger.debug(TAG, "开始连接设备, address:" + deviceAddress);

            // 从设备管理器中查找
            DeviceInfo info = DeviceManager.getInstance().findDevice(deviceAddress);

            if (info != null) {
                Logger.debug(TAG, "此设备在DeviceManager中已经存在, address=" + deviceAddress);
                // A known device in status 2, 3 or 5 is left alone. One in any other status falls
                // through, gets its scan mode set and is reconnected.
                if (info.getStatus() == 2) {
                    Logger.debug(TAG, "设备状态:连接成功");
                    return;
                } else if (info.getStatus() == 3) {
                    Logger.debug(TAG, "设备状态:正在连接");
                    return;
                } else if (info.getStatus() == 5) {
                    Logger.debug(TAG, "设备状态:锁定成功");
                    return;
                }
            } else {
                // The manager does not know this address: the saved row is reused if there is one,
                // otherwise a new DeviceInfo is built from the address alone.
                Device dbDevice = (Device) DeviceDao.getInstance().findByAddress(deviceAddress);

                if (dbDevice != null) {
                    Logger.debug(TAG, "之前连接过此设备, address=" + deviceAddress);
                    info = DeviceInfo.fromDevice(dbDevice);

                } else {
                    Logger.debug(TAG, "这是一个新的设备, address=" + deviceAddress);
                    info = new DeviceInfo(deviceAddress);
                }

                // Marked remote so that addDevice only puts it in the list, without saving,
                // broadcasting or uploading. It becomes real only when updateDeviceState sees
                // status 5.
                info.setRemote(true);

                // The model name picks the BleVersion. Its version number is stored so the RSSI
                // thresholds can be found again through fromVersion.
                BleVersion version = DeviceInfo.modelFromName(model);
                Logger.debug(TAG, "设备类型=" + version);

                info.setVersion(version.getVersion());
                DeviceManager.getInstance().addDevice(info);

            }

            // Every path that reaches here sets the scan mode and Bluetooth device before connect
            // starts the connection.
            info.setRef(ref);
            info.setBluetoothDevice(BluetoothUtils.getRemoteDevice(deviceAddress));
            info.connect();
            Logger.debugAll(new String[]{deviceAddress, "=======begin bangding device========"});
        }

    }

    /* ## 添加设备到设备管理器 ## */
    public final void addDevice(DeviceInfo deviceInfo) {
        // A null argument is ignored. No duplicate check is made, so callers look the address up
        // first, as connectDevice does.
        if (deviceInfo != null) {
            devices.add(deviceInfo);

            // Real devices are written to the database, announced with op 1 and uploaded. Remote
            // ones live only in memory.
            if (!deviceInfo.isRemote()) {
                DeviceDao.getInstance().saveDevice(deviceInfo.toDevice());
                broadcastDeviceUpdate(deviceInfo.getAddress(), 1);
                uploadDevice(deviceInfo);
            }
        }
    }

    /* ## 删除设备, 同时上报给服务器  */
    public final void removeDevice(String btAddress) {
        Logger.debug("GATT", "=====begin==removeDevice========= size:" + devices.size());

        DeviceInfo deviceInfo = findDevice(btAddress);
        if (deviceInfo != null) {

            // Removed from memory first, so findDevice no longer returns it unless the address was
            // added twice.
            devices.remove(deviceInfo);

            // Only real devices are announced with op 2 and deleted on the server. Remote
            // placeholders are just dropped.
            if (!deviceInfo.isRemote()) {
                broadcastDeviceUpdate(btAddress, 2);
                DeviceListNotifier.refresh();

                DeleteDeviceErrorListener listener = new DeleteDeviceErrorListener(this);
                DeleteDeviceListener successListener = new DeleteDeviceListener(this);

                DeleteDeviceRequest request = new DeleteDeviceRequest(
                        successListener, listener, AppUtils.removeColons(deviceInfo.getAddress()));
                HttpRequestSender.getInstance().send(request);
            }

            // The database row keyed by the given address is updated for remote devices too.
            ContentValues values = new ContentValues();
            // setLocked(false) also writes locked 0 to the row, so a reload of the locked devices
            // leaves it out; alarm_switch goes back to 1.
            values.put("alarm_switch", Integer.valueOf(1));
            deviceInfo.setLocked(false);
            DeviceDao.getInstance().updateDevice(btAddress, values);
            Logger.debug("GATT", "=====end==removeDevice========= size:" + devices.size());
        }
    }

    // 是否包含该设备
    public final boolean containsDevice(String btAddress) {
        return findDevice(btAddress) != null;
    }

    /*## 更新设备状态 ##*/
    public final void updateDeviceState(String address, int status) {
        DeviceInfo deviceInfo = findDevice(address);

        if (deviceInfo != null) {
            // 如果假设备变为了真实设备
            if (deviceInfo.isRemote() && status == 5) {
                // 将其转换为真实设备, 添加到数据库并上报服务器
                Logger.debug(TAG, "update fake device to real device");
                // Cleared first so that the removal check below keeps this device.
                deviceInfo.setRemote(false);
                DeviceDao.getInstance().saveDevice(deviceInfo.toDevice());

                //　发送广播
                broadcastDeviceUpdate(address, 1);
                DeviceListNotifier.refresh();
                uploadDevice(deviceInfo);
            }
            // 发送消息
            MainApplication.mainHandler.post(new DeviceStateTask(this, deviceInfo, status));

            // 如果是假设备
            if (deviceInfo.isRemote()) {
                // 就移除此假设备
                Logger.debug(TAG, "remove fake device");
                // Reached by a remote device in any status other than 5, so a placeholder that
                // does not reach status 5 is dropped from memory. The state task posted above is
                // queued to the main thread and runs later.
                removeDevice(address);
            }
        }
    }

    /*## 重命名设备 ##*/
    public final void renameDevice(String btAddress, String newName) {
        DeviceInfo deviceInfo = findDevice(btAddress);

        if (deviceInfo != null) {
            // Only the in-memory DeviceInfo is changed here; the op 4 broadcast tells receivers to
            // re-read it.
            deviceInfo.setName(newName);
            broadcastDeviceUpdate(btAddress, 4);
        }
    }

    /*## 设置设备类型 ##*/
    public final void setDeviceType(String btAddress, DeviceType deviceType) {
        DeviceInfo deviceInfo = findDevice(btAddress);

        if (deviceInfo != null) {
            deviceInfo.setType(deviceType);
            broadcastDeviceUpdate(btAddress, 5);
        }
    }

    /*## 添加信号强度采样 ##*/
    public final void addRssiSample(String btAddress, int rssi) {
        DeviceInfo deviceInfo = findDevice(btAddress);

        if (deviceInfo != null) {
            // Every sample triggers both an op 3 broadcast and a notification list refresh.
            deviceInfo.addRssiSample(rssi);
            broadcastDeviceUpdate(btAddress, 3);
            DeviceListNotifier.refresh();
        }
    }

    /* ## 设置丢失定位信息 ##*/
    public final void setLossCallback(String btAddress, LossLocation location) {
        DeviceInfo deviceInfo = findDevice(btAddress);

        if (deviceInfo != null) {
            deviceInfo.setLocation(location);
            broadcastDeviceUpdate(btAddress, 6);
        }
    }

    /* ## 获取全部真实设备 ## */
    public final List getRealDevices() {
        ArrayList realDevices = new ArrayList();
        if (devices != null) {
            Iterator iterator = devices.iterator();

            do {
                if (!iterator.hasNext())
                    break;
                DeviceInfo item = (DeviceInfo) iterator.next();
                // Remote placeholders are left out. The result is a new list, so callers can
                // change it without touching the manager's own list.
                if (!item.isRemote())
                    realDevices.add(item);
            } while (true);
        }

        return realDevices;
    }

    /* ## 获取全部状态为1的真实设备 ## */
    public final List getConnectedDevices() {
        ArrayList connectedDevices = new ArrayList();
        if (devices != null) {
            Iterator iterator = devices.iterator();

            do {

                if (!iterator.hasNext())
                    break;
                DeviceInfo item = (DeviceInfo) iterator.next();
                // Unlike allIdle, this excludes remote devices even when their status is 1.
                if (!item.isRemote() && item.getStatus() == 1)
                    connectedDevices.add(item);
            } while (true);
        }

        return connectedDevices;
    }

    /* 发送action_update_device_list广播 */
    private static void broadcastDeviceUpdate(String deviceAddress, int op) {
        // Op codes used by callers: 1 added or promoted, 2 removed, 3 RSSI, 4 renamed, 5 type
        // changed, 6 loss location.
        Intent intent = new Intent("com.qihoo.itag.action_update_device_list");
        intent.putExtra("op", op);
        intent.putExtra("com.qihoo.itag.EXTRA_DEVICE_ADDRESS", deviceAddress);
        // Sent as a normal broadcast from the application context, so it reaches every receiver
        // registered for this action.
        MainApplication.getInstance().getAppContext().sendBroadcast(intent);
    }

}
