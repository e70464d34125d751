/*
 * Timer tick that drives the DeviceConnectView animation. Each tick moves currentLength toward
 * targetLength by shakeOffset; once they are equal, the shake starts once and the shaking flag
 * stays set.
 */
package com.qihoo.itag.view;

import java.util.TimerTask;

import common.log.Logger;

final class ShakeTimerTask extends TimerTask {

    final DeviceConnectView view;

    ShakeTimerTask(DeviceConnectView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        Logger.debug("fuckme2", "======startInvalidate========isShake:" + this.view.shaking + " isShakeIn:" + this.view.shakeForward);
        // Example: with current 0, target 20 and offset 5, four ticks reach 20 and the fifth tick
        // starts the shake.
        if (this.view.targetLength == this.view.currentLength) {
            if (!this.view.shaking) {
                this.view.startShake();
                this.view.calculateOffset();
            }

            this.view.shaking = true;
        } else {
            this.view.currentLength += this.view.shakeOffset;
            this.view.calculateOffset();
            this.view.shaking = false;
        }

        // TimerTask runs off the UI thread, so the layout update goes through View.post.
        this.view.post(new ShakePostRunnable(this));
    }
}
