/*
 * Clickable span that opens its URL in a browser, or calls a click listener when no URL is set.
 */
package com.qihoo.itag.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.qihoo.itag.MainApplication;

public final class LinkClickableSpan extends ClickableSpan {
    boolean underlined = false;
    String url = null;
    View.OnClickListener clickListener;

    public LinkClickableSpan(String url) {
        this.url = url;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Super is not called, so the link colour is not applied and underlining follows the
        // underlined field alone.
        ds.setUnderlineText(this.underlined);
    }

    @Override
    public final void onClick(View widget) {
        // A null or empty URL takes the listener path; with no listener set, the click does
        // nothing.
        if (TextUtils.isEmpty(this.url)) {
            if (this.clickListener != null) {
                this.clickListener.onClick(widget);
            }
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
            // Tags the view request with this app's package name under the browser application-id
            // extra.
            intent.putExtra("com.android.browser.application_id", MainApplication.getInstance().getAppContext().getPackageName());
            // Needed because the activity is started from the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getInstance().getAppContext().startActivity(intent);
        }
    }
}
