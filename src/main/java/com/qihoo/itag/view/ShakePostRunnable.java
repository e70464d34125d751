/*
 * UI-thread step posted by ShakeTimerTask after each tick; it asks the DeviceConnectView to update
 * its layout from the values that tick changed.
 */
package com.qihoo.itag.view;

final class ShakePostRunnable implements Runnable {

    final ShakeTimerTask shakeTask;

    ShakePostRunnable(ShakeTimerTask shakeTask) {
        this.shakeTask = shakeTask;
    }

    @Override
    public final void run() {
        DeviceConnectView view = this.shakeTask.view;
        this.shakeTask.view.getLeft();
        this.shakeTask.view.getTop();
        this.shakeTask.view.getRight();
        this.shakeTask.view.getBottom();
        view.updateLayout();
    }
}
