/*
 * Keeps tag devices connected in the background by setting a repeating AlarmManager broadcast
 * every 4 seconds, which LiveKeeperReceiver handles on each tick. Other components drive the
 * service by starting it with an action string through the static helpers, and onStartCommand
 * dispatches on that action. The actions cover lost-device alarms and location lookups, making a
 * device ring, stopping, foreground notification updates and APK download tracking. The
 * liveKeeperRunning flag is shared with the receiver, and the start paths check it so the alarm is
 * not set again while running; stopLiveKeeper clears it, cancels the alarm and disconnects
 * devices. onCreate must run before any start command because it fetches the AlarmManager that
 * starting and stopping both use.
 */
package com.qihoo.itag.service;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.download.DownloadCompleteReceiver;
import com.qihoo.itag.download.DownloadHelper;
import com.qihoo.itag.notification.DeviceListNotifier;
import com.qihoo.itag.receiver.ScreenBroadcastReceiver;
import com.qihoo.itag.ui.bluetooth.BluetoothNotifier;
import com.qihoo.itag.ui.loss.AlarmPlayer;
import com.qihoo.itag.ui.loss.LocationRequester;
import com.qihoo.itag.ui.loss.LossAlertManager;
import com.qihoo.itag.ui.loss.LossLocation;
import com.qihoo.itag.ui.loss.LossLocationCache;
import com.qihoo.itag.util.BluetoothUtils;
import com.qihoo.itag.UserSession;
import common.log.Logger;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothLeService extends Service
{
    private static final String TAG = "GATT";

    /**
     * Created in the constructor around this service and handed to every client in onBind.
     */
    private final IBinder binder;

    /**
     * Parameter types for the reflective lookups of startForeground(int, Notification) and
     * stopForeground(boolean) in onCreate.
     */
    private static final Class[] foregroundStartParamTypes = { int.class, Notification.class };
    private static final Class[] stopForegroundParamTypes = { boolean.class };

    /**
     * Set in onCreate; if either lookup throws NoSuchMethodException, both fields are set back to
     * null together.
     */
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];
    NotificationManager notificationManager;

    /**
     * The intent carries only an action, and onStartCommand picks its branch from it; a non-null
     * action that matches no branch falls through to refreshLiveKeeper.
     */
    public static void startServiceWithAction(Context context, String action)
    {
        Intent intent = new Intent(context, BluetoothLeService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * The lost-device and find-device branches read the device address and the flag keys from the
     * extras copied in here.
     */
    public static void startServiceWithExtras(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, BluetoothLeService.class);
        intent.setAction(action);
        intent.putExtras(bundle);
        context.startService(intent);
    }
    /**
     * Goes through startService, so the stop request arrives even when the service is not yet
     * running; it is created first and then handles ACTION_STOP_SERVICE.
     */
    public static void sendStopService(Context context){
        Intent intent = new Intent(context, BluetoothLeService.class);
        intent.setAction(ACTION_STOP_SERVICE);
        context.startService(intent);
    }
    /**
     * The receivers are built here rather than in onCreate because updateNotificationReceiver is
     * final; onCreate registers them.
     */
    public BluetoothLeService(){
        binder = new ServiceBinder(this);

        updateNotificationReceiver = new UpdateNotificationReceiver(this);
    }

    private AlarmManager alarmManager;
    private final int bufferSize = 1024;

    private static final String ACTION_STOP_SERVICE = "com.qihoo.itag.ACTION_STOP_SERVICE";
    private static final String ACTION_DEVICE_LOST_DEAL = "com.qihoo.itag.ACTION_DEVICE_LOST_DEAL";
    private static final String ACTION_STOP_ALARM = "com.qihoo.itag.ACTION_STOP_ALARM";
    private static final String ACTION_FIND_DEVICE = "com.qihoo.itag.ACTION_FIND_DEVICE";
    private static final String ACTION_RESTART_KEEP_LIVE = "com.qihoo.itag.ACTION_RESTART_KEEP_LIVE";
    private static final String ACTION_BLUETOOTH_STATUS_CHANGER = "com.qihoo.itag.ACTION_BLUETOOTH_STATUS_CHANGER";

    /**
     * Sent as a broadcast, not a service action: the repeating alarm's PendingIntent fires it, and
     * liveKeeperReceiver is registered for it.
     */
    private static final String ACTION_LIVE_KEEPER = "com.qihoo.itag.ACTION_LIVE_KEEPER";
    private static final String EXTRA_DEVICE_ADDRESS = "com.qihoo.itag.EXTRA_DEVICE_ADDRESS";
    /**
     * onStartCommand reads these with getInt(key, -1) and only checks for a value other than -1,
     * so an absent key means "not requested" and any other value counts as a request.
     */
    public static final String EXTRA_DEVICE_ALARM = "com.qihoo.itag.EXTRA_DEVICE_ALARM";
    public static final String EXTRA_DEVICE_LOCATION = "com.qihoo.itag.EXTRA_DEVICE_LOCATION";
    public static final String EXTRA_DEVICE_FIND = "com.qihoo.itag.EXTRA_DEVICE_FIND";

    /**
     * Package-private so LiveKeeperReceiver can stop the keeper. The flag is cleared first so that
     * a later refresh may start again, and the alarm is cancelled with the same PendingIntent that
     * startLiveKeeper set.
     */
    final void stopLiveKeeper() {
        Logger.info(TAG, "=============bluetoothLeService stopLiveKeeper===============");
        liveKeeperRunning.set(false);
        alarmManager.cancel(liveKeeperIntent);

        List<DeviceInfo> deviceInfos = DeviceManager.getInstance().getRealDevices();
        try{
            for (DeviceInfo deviceInfo : deviceInfos) {

                // Devices whose status is 1 are skipped and left as they are; every other device
                // is looked up again by address and disconnected if found.
                if (deviceInfo.getStatus()==1) {
                    continue;
                }
                String address = deviceInfo.getAddress();
                DeviceInfo dev = DeviceManager.getInstance().findDevice(address);
                if (dev != null) {
                    dev.disconnect();
                }
            }
        }catch (Exception e) {

        }
    }

    /**
     * True from startLiveKeeper until stopLiveKeeper or onTaskRemoved clears it; the start paths
     * require it to be false, so the repeating alarm is not set a second time.
     */
    AtomicBoolean liveKeeperRunning = new AtomicBoolean(false);
    /**
     * start live keeper in background.
     */
    private void startLiveKeeper() {
        Logger.debug(TAG, "=============bluetoothLeService startLiveKeeper===============");
        // The first fire is at the current wall-clock time, so it happens right away, then at T+4
        // s, T+8 s and so on; RTC_WAKEUP wakes the device, and on newer Android versions repeating
        // alarms may be delivered inexactly.
        long firsttime = System.currentTimeMillis();
        liveKeeperRunning.set(true);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firsttime, 4000, liveKeeperIntent);

    }

    /**
     * Bound to this service so that it can call stopLiveKeeper; registered in onCreate and
     * unregistered in onDestroy.
     */
    BroadcastReceiver liveKeeperReceiver = new LiveKeeperReceiver(this);

    /**
     * Built once, from the application context with request code 0; setRepeating and cancel both
     * use this same object, which lets stopLiveKeeper remove the alarm that startLiveKeeper set.
     */
    PendingIntent liveKeeperIntent = PendingIntent.getBroadcast(MainApplication.getInstance().getAppContext() , 0,
                new Intent(ACTION_LIVE_KEEPER), 0);

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "=============bluetoothLeService onCreate===============");

        // startLiveKeeper, stopLiveKeeper and onTaskRemoved all use alarmManager, so it has to be
        // set here before any start command is handled.
        if (alarmManager==null) {
            alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        }
        DeviceManager.getInstance().getRealDevices();
        IntentFilter intentFilter = new IntentFilter(ACTION_LIVE_KEEPER);
        registerReceiver(liveKeeperReceiver, intentFilter);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        try {
            startForegroundMethod = BluetoothLeService.class.getMethod("startForeground", foregroundStartParamTypes);
            stopForegroundMethod = BluetoothLeService.class.getMethod("stopForeground", stopForegroundParamTypes);
        }
        catch (NoSuchMethodException e) {
            startForegroundMethod = null;
            stopForegroundMethod = null;
        }

        // Together with the screen on, screen off and user-present receiver below, these three
        // receivers are unregistered in onDestroy.
        IntentFilter updateNotificationReceiverFilter = new IntentFilter();
        updateNotificationReceiverFilter.addAction("com.qihoo.itag.ACTION_UPDATE_NOTIFICATION");
        registerReceiver(updateNotificationReceiver, updateNotificationReceiverFilter);
        screenBroadcastReceiver = new ScreenBroadcastReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenBroadcastReceiver, screenFilter);

    }
    private ScreenBroadcastReceiver screenBroadcastReceiver;
    private final BroadcastReceiver updateNotificationReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "=============bluetoothLeService onStartCommand===============");
        // A null intent is what the system delivers when it recreates a START_STICKY service after
        // killing it. The keeper restarts only if Bluetooth is on, the keeper is not already
        // running and a token exists.
        if (intent==null) {
            Logger.debug(TAG, "=============bluetoothLeService onStartCommand=============== intent is null");
            if(BluetoothUtils.isBluetoothEnabled() && !liveKeeperRunning.get() && !TextUtils.isEmpty(UserSession.getOrLoadToken())){
                startLiveKeeper();
            }
        } else {

            Logger.debug(TAG, String.format("BluetoothLeService.action=%s", intent.getAction()));
            if(intent.getAction() != null){
                // One intent can ask for an alarm, a location and a find at once; each flag is
                // checked on its own, in that order.
                if (intent.getAction().equals(ACTION_DEVICE_LOST_DEAL)) {
                    Bundle bundle = intent.getExtras();
                    if(bundle!=null){
                        String address = bundle.getString(EXTRA_DEVICE_ADDRESS);
                        if((bundle.getInt(EXTRA_DEVICE_ALARM,-1))!=-1){
                            Logger.debug(TAG, "=============bluetoothLeService dealAlarm=====address:"+address);
                            // Every condition must hold: a token, a known device, sound enabled,
                            // the device's alarm on, and an alarm config that exists and is
                            // enabled. addLostDevice then decides whether to play, and playback
                            // also needs Bluetooth on and the session not busy.
                            if (!TextUtils.isEmpty(UserSession.getOrLoadToken()) && DeviceManager.getInstance().findDevice(address) != null
                                    && UserSession.isSoundEnabled() && DeviceManager.getInstance().findDevice(address).isAlarmOn()
                                    && DeviceManager.getInstance().findDevice(address).getAlarmConfig() != null
                                    && DeviceManager.getInstance().findDevice(address).getAlarmConfig().isEnabled()) {
                                boolean isNeedPlayAlarm = LossAlertManager.getInstance().addLostDevice(DeviceManager.getInstance().findDevice(address));
                                if(BluetoothUtils.isBluetoothEnabled() && isNeedPlayAlarm && !UserSession.busy) {
                                    AlarmPlayer.getInstance(MainApplication.getInstance().getAppContext()).playAlarm();
                                }
                            }
                        }

                        if((bundle.getInt(EXTRA_DEVICE_LOCATION,-1))!=-1) {
                            Logger.debug(TAG, "=============bluetoothLeService dealLocation=====address:"+address);
                            if (!TextUtils.isEmpty(UserSession.getOrLoadToken())) {
                                // A cached location is passed straight to setLossCallback for this
                                // address; otherwise a location request for the address is queued.
                                LossLocation lossLocation = LossLocationCache.getCachedLocation();
                                if (lossLocation != null) {
                                    Logger.debug("location","BluetoothService dealLocation get location from cache");
                                    DeviceManager.getInstance().setLossCallback(address, lossLocation);
                                } else {
                                    LocationRequester.getInstance().addRequest(address);
                                }
                            }
                        }
                        // The find flag is only logged here.
                        if((bundle.getInt(EXTRA_DEVICE_FIND,-1))!=-1) {
                            Logger.debug(TAG, "=============bluetoothLeService delaFind=====");
                        }
                    }
                } else if(intent.getAction().equals(ACTION_STOP_SERVICE)){
                    Logger.debug(TAG, "=============bluetoothLeService stopLiveKeeper=====(intent.getAction().equals(ACTION_STOP_SERVICE)");
                    // The keeper is stopped before stopSelf, so the alarm is cancelled and devices
                    // are disconnected; onDestroy calls stopLiveKeeper again afterwards.
                    stopLiveKeeper();
                    this.stopSelf();
                } else if(intent.getAction().equals(ACTION_STOP_ALARM)){
                    AlarmPlayer.getInstance(MainApplication.getInstance().getAppContext()).stopPlayer(1);
                } else if(intent.getAction().equals(ACTION_FIND_DEVICE)) {
                    // The device is removed from the loss alerts before ringing. The alarm plays
                    // unless the session is busy, and notifyIncomingCall runs either way; without
                    // extras nothing happens.
                    Bundle bundle = intent.getExtras();
                    if(bundle!=null){
                        String address = bundle.getString(EXTRA_DEVICE_ADDRESS);
                        LossAlertManager.getInstance().removeDevice(address);
                        if(!UserSession.busy) {
                            AlarmPlayer.getInstance(MainApplication.getInstance().getAppContext()).playAlarm();
                        }
                        LossAlertManager.getInstance().notifyIncomingCall(address);
                    }
                } else if(intent.getAction().equals(ACTION_RESTART_KEEP_LIVE)){
                    if(BluetoothUtils.isBluetoothEnabled() && !liveKeeperRunning.get() && !TextUtils.isEmpty(UserSession.getOrLoadToken())){
                        startLiveKeeper();
                    }
                } else if(intent.getAction().equals(ACTION_BLUETOOTH_STATUS_CHANGER)){
                    // refreshLiveKeeper then starts or stops the keeper to match the new Bluetooth
                    // state.
                    BluetoothNotifier.getInstance().showBluetoothWarning();
                    refreshLiveKeeper();
                } else if(intent.getAction().equals("com.qihoo.itag.bleService.DOWN_APK")){
                    String url = intent.getStringExtra("apk_url");
                    String file_name = intent.getStringExtra("file_name");
                    String md5 = intent.getStringExtra("md5");
                    // Each download request replaces the stored receiver with a new one that holds
                    // the file name and md5, registers it for DownloadManager completion
                    // broadcasts, and then enqueues the download.
                    downloadCompleteReceiver = new DownloadCompleteReceiver(this,file_name,md5);
                    registerReceiver(downloadCompleteReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    DownloadHelper.INS.enqueue("寻物宝--更新...",url,file_name);
                }else if(intent.getAction().equals("com.qihoo.itag.bleService.REMOVE_DOWNLOAD_APK_LISTENER")){
                    if(downloadCompleteReceiver != null)
                        unregisterReceiver(downloadCompleteReceiver);
                } else if ("com.qihoo.itag.ACTION_UPDATE_NOTIFY_FOREGROUND".equals(intent.getAction())) {
                    // The same id is used for startForeground and notify, so the foreground
                    // notification is replaced in place.
                    Notification notification = DeviceListNotifier.getNotification();
                    startForeground(-1024, notification);
                    notificationManager.notify(-1024, notification);
                } else {
                    refreshLiveKeeper();
                }
            }
        }
        // START_STICKY makes the system recreate the service after a kill and call this method
        // with a null intent, which is handled by the first branch.
        return Service.START_STICKY;
    }
    private DownloadCompleteReceiver downloadCompleteReceiver;
    /**
     * Three outcomes: start the keeper when Bluetooth is on, a token exists and it isn't running;
     * stop it when Bluetooth is off or there is no token; otherwise, with Bluetooth on, a token
     * and the keeper running, do nothing.
     */
    private void refreshLiveKeeper() {
        if (BluetoothUtils.isBluetoothEnabled() && !liveKeeperRunning.get()&& !TextUtils.isEmpty(UserSession.getOrLoadToken())) {
            startLiveKeeper();
            // A second after the alarm is set, KeepLiveTask sends message code 1 to
            // ConnectHandlerThread.
            MainApplication.mainHandler.postDelayed(new KeepLiveTask(this), 1000);
        }else if (!BluetoothUtils.isBluetoothEnabled() || TextUtils.isEmpty(UserSession.getOrLoadToken())) {
            Logger.debug(TAG, "=============bluetoothLeService stopLiveKeeper=====!bleAdapter.isEnabled() || TextUtils.isEmpty(AppEnv.getToken())");
            stopLiveKeeper();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "=============bluetoothLeService onBind===============");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(TAG, "=============bluetoothLeService onUnbind===============");
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logger.debug(TAG, "=============bluetoothLeService onTaskRemoved===============");
        // The flag is cleared but the alarm is not cancelled. A one-shot service restart is
        // scheduled 1 s later on the non-waking elapsed clock; that restart intent has no action,
        // so onStartCommand passes over all its action branches for it.
        liveKeeperRunning.set(false);
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                this.getClass());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() +1000, restartServicePendingIntent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "=============bluetoothLeService onDestroy===============");

        // Clears every notification from this NotificationManager, unregisters the three receivers
        // from onCreate, stops the keeper and then disconnects all devices.
        notificationManager.cancelAll();
        unregisterReceiver(liveKeeperReceiver);
        unregisterReceiver(updateNotificationReceiver);

        unregisterReceiver(screenBroadcastReceiver);
        stopLiveKeeper();

        DeviceManager.getInstance().disconnectAll();
    }

}
