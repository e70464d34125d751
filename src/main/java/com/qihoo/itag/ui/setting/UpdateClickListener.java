/*
 * Commits edits to an existing schedule. If the edited schedule differs from the original, it
 * copies the edited values into the original object and asks the device's alarm config to save its
 * schedules. The screen then closes whether or not anything changed.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;
import android.widget.Toast;

import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.util.ToastUtils;

/**
 * 更新点击监听
 */
final class UpdateClickListener implements View.OnClickListener {
    final AddAvoidDisturbTimeActivity activity;

    UpdateClickListener(AddAvoidDisturbTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.originalSchedule.isSameAs(activity.schedule)) {
            // Instead of calling addSchedule, the existing object is changed in place before
            // saveSchedules runs.
            activity.originalSchedule.copyFrom(activity.schedule);
            DeviceManager.getInstance().findDevice(activity.address)
                    .getAlarmConfig().saveSchedules();
            ToastUtils.showToast("更新成功", Toast.LENGTH_SHORT);
        }
        activity.finish();
    }
}
