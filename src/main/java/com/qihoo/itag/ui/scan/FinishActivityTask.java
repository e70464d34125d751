/*
 * Closes the connecting activity when executed; showDevicePopup hands it to the icon and name
 * popup.
 */
package com.qihoo.itag.ui.scan;

import com.qihoo.itag.util.AbstractTask;

final class FinishActivityTask extends AbstractTask {
    final DeviceConnectingActivity activity;

    FinishActivityTask(DeviceConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.finish();
    }
}
