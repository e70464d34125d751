/*
 * Opens the app's SQLite database through ORMLite. On a fresh install it creates the device,
 * account and connection-error tables, and it migrates older schemas step by step on upgrade.
 * ORMLite calls onCreate when no database exists and onUpgrade when the stored version is below
 * DATABASE_VERSION. Any failure in either is logged and rethrown as a RuntimeException, so opening
 * the database fails instead of going on with a partial schema.
 */
package com.qihoo.itag.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.qihoo.itag.device.AlarmConfig;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.db.table.ConnectError;
import com.qihoo.itag.db.table.Device;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "fangdiuqi.db";
	/**
	 * Raising this value makes ORMLite call onUpgrade with the stored version as oldVersion.
	 */
	private static final int DATABASE_VERSION = 16;

	private Dao simpleDao = null;
	private RuntimeExceptionDao simpleRuntimeDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, Device.class);
			TableUtils.createTable(connectionSource, Account.class);
			TableUtils.createTable(connectionSource, ConnectError.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
		try {
			// Each step falls through so older versions receive all later migrations
			switch(oldVersion) {
			// Table names are built as the lowercased simple class name, e.g. "device". Upgrading
			// from 13 adds the ref column, then the activate column, then creates the ConnectError
			// table. An oldVersion below 11, or any value with no case, changes nothing.
			case 11:
				db.execSQL("ALTER TABLE " + Device.class.getSimpleName().toLowerCase() + " ADD " + Device.AVOID_DISTURB_TIME + " text");
				db.execSQL("ALTER TABLE " + Device.class.getSimpleName().toLowerCase() + " ADD " + Device.ALARM_TYPE + " text");
				
			case 12:
				// Sets the avoid-disturb column of every existing row to one value. For databases
				// coming from 11, that column was added just above, so this step must run after
				// it.
				db.execSQL("UPDATE " + Device.class.getSimpleName().toLowerCase() + " SET " + 
						Device.AVOID_DISTURB_TIME + " = '" + AlarmConfig.getAvoidDisturbTime("") + "'");
				
			case 13:
				db.execSQL("ALTER TABLE " + Device.class.getSimpleName().toLowerCase() + " ADD " + Device.REF + " interger");
			
			case 14:
				// DEFAULT 0 gives existing rows activate 0, which is the value
				// DeviceDao.queryInactiveLocked filters on.
				db.execSQL("ALTER TABLE " + Device.class.getSimpleName().toLowerCase() + " ADD COLUMN " + Device.ACTIVATE + " interger DEFAULT 0");
			
			case 15:	
				TableUtils.createTable(source, ConnectError.class);
				break;
			
			}
		} catch (Exception e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void close() {
		super.close();
	}
}
