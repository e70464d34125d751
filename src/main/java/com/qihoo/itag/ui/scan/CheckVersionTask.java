/*
 * When run, sends the app version check request with a success callback and an error listener; the
 * upgrade click listener posts it with a delay after the loading dialog appears.
 */
package com.qihoo.itag.ui.scan;

import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.CheckVersionRequest;

final class CheckVersionTask implements Runnable {
    final UpgradeClickListener listener;
    CheckVersionTask(UpgradeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        HttpRequestSender.getInstance().send(new CheckVersionRequest(new VersionCheckCallback(this), new VersionCheckErrorListener(this)));
    }
}
