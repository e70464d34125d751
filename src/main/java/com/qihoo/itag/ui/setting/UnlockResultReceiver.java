/*
 * Receives the unlock success and fail broadcasts for the settings screen. Both are ignored while
 * the session token is empty. Success marks the device unlocked and fail marks it locked. In each
 * case the toast and finishUnlock run only when the screen holds a device, and the deleting dialog
 * is then dismissed and the screen finished regardless. Other actions do nothing.
 */
package com.qihoo.itag.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.itag.UserSession;
import com.qihoo.itag.util.ToastUtils;

final class UnlockResultReceiver extends BroadcastReceiver {
    final DeviceSettingActivity activity;

    UnlockResultReceiver(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String token = UserSession.getToken();
        // With no token no branch runs, so the deleting dialog stays up and the screen stays open.
        if (!TextUtils.isEmpty(token)) {
            String action = intent.getAction();
            if ("com.qihoo.itag.ACTION_GATT_UNLOCK_SUCCESS".equals(action)) {
                // 删除成功
                if (activity.device != null) {
                    activity.device.setLocked(false);
                    ToastUtils.showToast("删除成功", Toast.LENGTH_SHORT);
                    DeviceSettingActivity.finishUnlock(activity);
                }
                activity.deletingDialog.dismiss();
                activity.finish();
            } else if ("com.qihoo.itag.ACTION_GATT_UNLOCK_FAIL".equals(action)) {
                // 删除失败
                if (activity.device != null) {
                    activity.device.setLocked(true);
                    ToastUtils.showToast("删除失败", Toast.LENGTH_SHORT);
                    DeviceSettingActivity.finishUnlock(activity);
                }
                activity.deletingDialog.dismiss();
                activity.finish();
            }
        }
    }
}
