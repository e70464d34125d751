/*
 * Opens a different screen for each tapped row of the about list, chosen only by the row's
 * position, so the order of rows shown must match these cases. Any position other than 0 to 3 does
 * nothing.
 */
package com.qihoo.itag.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.widget.AdapterView;

import com.qihoo.itag.MainApplication;

final class AboutItemClickListener implements AdapterView.OnItemClickListener {
    final AboutActivity activity;

    AboutItemClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                MediaInfoActivity.start(activity, activity.appVersion);
                break;

            case 1:
                AboutActivity.shareApp(activity);
                break;

            case 2:
                FeedBackActivity.start(activity);
                break;

            case 3:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.product.example/license.html"));
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, MainApplication.getInstance()
                        .getAppContext().getPackageName());
                // The intent is started from the application context rather than an activity, so
                // it needs the new task flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getInstance().getAppContext().startActivity(intent);
                break;
        }
    }
}
