/*
 * Schedules activity.finish on the main thread five minutes after the last onActivity call. Each
 * call cancels and reposts the one task, and shutdown cancels it.
 */
package com.qihoo.itag.barcode.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面闲置 5 分钟后关闭它；onActivity() 重新计时，shutdown() 取消。
 */
public final class InactivityTimer {

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(Activity activity) {
        this.finishTask = new InactivityFinishTask(activity);
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
