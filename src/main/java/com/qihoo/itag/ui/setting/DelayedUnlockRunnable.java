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
        // Sends the unlock frame with the current session's qid.
        owner.activity.device.unlock(UserSession.getQid());
    }
}
