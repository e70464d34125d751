/*
 * Splash screen that waits 2000 ms and then sends message 1 to LoadingHandler; onDestroy removes
 * that message, so it is not delivered after the screen is gone. createShortcut asks the launcher,
 * through the install-shortcut broadcast, to add an icon that opens this activity.
 */
package com.qihoo.itag.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.shortcut.ShortcutHelper;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.util.PrefsHelper;

public class LoadingActivity extends BaseActivity {
	private static final String TAG = LoadingActivity.class.getSimpleName();
	
	PrefsHelper startupHelper;
	
	Context context;
	
	private final int msgWhatStart = 1;
	private final int delayMillis = 2000;
	
	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper.
	 */
	private Handler handler = new LoadingHandler(this);

	// Adds a launcher shortcut unless one already exists
	static void createShortcut(LoadingActivity activity) {
		if (!ShortcutHelper.hasLauncherShortcut(activity)) {
			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",
					MainApplication.getInstance().getAppContext().getResources().getString(R.string.app_name));
			// Tells the launcher not to add a second copy of the shortcut.
			shortcutIntent.putExtra("duplicate", false);
			shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
					Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
			// MAIN with the LAUNCHER category, aimed at LoadingActivity, makes the shortcut start
			// the app the same way the launcher icon does.
			Intent launchIntent = new Intent("android.intent.action.MAIN");
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			launchIntent.addCategory("android.intent.category.LAUNCHER");
			launchIntent.setClass(MainApplication.getInstance().getAppContext(), LoadingActivity.class);
			shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
			MainApplication.getInstance().getAppContext().sendBroadcast(shortcutIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loading);

		startupHelper = PrefsHelper.getInstance(this);
		context = this;
		handler.sendEmptyMessageDelayed(msgWhatStart, delayMillis);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes only message 1, which is the only message this class sends.
		handler.removeMessages(msgWhatStart);
	}

}
