package com.qihoo.itag.ui.setting;

import com.qihoo.itag.UserSession;

/**
 * 延迟后解绑设备
 */
final class DelayedUnlockRunnable implements Runnable {
    /**
     * Delayed step of unbinding.
     */
    final UnlockConfirmListener owner;

    DelayedUnlockRunnable(UnlockConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Sets the device's owner id from the current session's qid.
        owner.activity.device.setOwnerId(UserSession.getQid());
    }
}
