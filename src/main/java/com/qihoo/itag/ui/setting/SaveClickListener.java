/*
 * Appends the edited schedule to the alarm config of the device found by the screen's address,
 * shows a save toast and closes the screen. It makes no comparison with an original schedule.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;
import android.widget.Toast;

import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.util.ToastUtils;

final class SaveClickListener implements View.OnClickListener {
    final AddAvoidDisturbTimeActivity activity;

    SaveClickListener(AddAvoidDisturbTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // addSchedule receives the screen's schedule object itself.
        DeviceManager.getInstance().findDevice(activity.address)
                .getAlarmConfig().addSchedule(activity.schedule);
        ToastUtils.showToast("保存成功", Toast.LENGTH_SHORT);
        activity.finish();
    }
}
