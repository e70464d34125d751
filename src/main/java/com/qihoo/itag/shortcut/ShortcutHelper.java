/*
 * Checks whether the home launcher already holds a shortcut for this app by querying the
 * launcher's favorites provider for a row whose title equals the app's label. The label comes from
 * the package manager, and the provider authority is chosen by platform level before the single
 * query is run.
 */
package com.qihoo.itag.shortcut;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

public final class ShortcutHelper {
	public static boolean hasLauncherShortcut(Context context) {
		String CONTENT_URI = null;
		String app_name = null;
		try {
			ApplicationInfo packageinfo = null;

			PackageManager packagemanager = context.getPackageManager();
			packageinfo = packagemanager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			app_name = packagemanager.getApplicationLabel(packageinfo)
					.toString();
		} catch (Exception e) {
			// On any label lookup failure app_name stays null and is still passed as the title
			// selection argument.
			app_name = null;
		}
		boolean isInstalledShortcut = false;
		// Platforms before FROYO query the older launcher authority; FROYO and later query the
		// launcher2 authority.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			CONTENT_URI = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			CONTENT_URI = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		final Uri CONTENT_URI2 = Uri.parse(CONTENT_URI);
		// Looks up a launcher favorite whose title matches the app label
		Cursor c = context.getContentResolver().query(CONTENT_URI2, null,
				"title=?", new String[] { app_name }, null);
		// A null cursor counts as no shortcut; any matching row counts as installed.
		if (c != null && c.getCount() > 0) {
			isInstalledShortcut = true;
		} else {
			isInstalledShortcut = false;
		}
		// Closed whether or not rows matched, so the cursor is released before returning.
		if (c != null) {
			c.close();
		}
		return isInstalledShortcut;
	}

}
