/*
 * Android Application subclass that sets up process-wide static state at startup: a receiver for
 * Bluetooth adapter state changes, the crash handler, the database, the BluetoothManager and the
 * device list. Other classes reach these through static getters, so onCreate must have run before
 * they use them. The static instance is assigned only after the receiver is registered and the
 * crash handler is initialised, so code reached from those two steps gets null from getInstance().
 */
package com.qihoo.itag;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;

import com.qihoo.itag.crash.CrashHandler;
import com.qihoo.itag.db.DatabaseHelper;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.receiver.BluetoothLeReceiver;

public class MainApplication extends Application {

	public static boolean appStarted = false;
	/**
	 * Created during class initialisation, so it binds to the looper of the thread that loads this
	 * class.
	 */
	public static Handler mainHandler = new Handler();

	private static MainApplication instance = null;
	private static DatabaseHelper databaseHelper;
	private static int pendingId = -1;
	public static LayoutInflater layoutInflater;
	
	public static BluetoothManager bluetoothManager;

	public static MainApplication getInstance() {
		return instance;
	}
	
	 BluetoothLeReceiver bluetoothReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		bluetoothReceiver=new BluetoothLeReceiver();
		
		layoutInflater = LayoutInflater.from(this);
		
		registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		
		CrashHandler.getInstance().init(this);

		MainApplication.instance = this;

		databaseHelper = new DatabaseHelper(this);
		databaseHelper.getWritableDatabase(); // 首次存取数据库生成表

		// Below API 18, or when the lookup throws, bluetoothManager stays null and callers must
		// check for it.
		if(Build.VERSION.SDK_INT >= 18){
			try{
				bluetoothManager = (BluetoothManager)(getSystemService(Context.BLUETOOTH_SERVICE));
			}catch(Exception e){
				
			}
		}
		
		DeviceManager.getInstance().getRealDevices();

	}

	public final Context getAppContext() {
		return this.getApplicationContext();
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}
	
}
