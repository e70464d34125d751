/*
 * Handles the choice made in the ringtone dialog. Item 1 opens the system alarm ringtone picker,
 * and the picker's result comes back to the screen with request code 314. Any other item sets the
 * default alarm name with a null URI and plays the alarm. The dialog is dismissed in both cases.
 */
package com.qihoo.itag.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;

import com.qihoo.itag.device.DeviceTexts;
import com.qihoo.itag.ui.loss.AlarmPlayer;

final class RingtoneDialogListener implements DialogInterface.OnClickListener {
    final DeviceSettingActivity activity;

    RingtoneDialogListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            Intent intent = new Intent();
            intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "选择提醒铃声");
            // When the device has an alarm URI, the picker preselects it. Without one, the picker
            // opens with nothing preselected.
            if (activity.device.getAlarmUri() != null) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        activity.device.getAlarmUri());
            }
            activity.startActivityForResult(intent, 314);
        } else {
            activity.setRingtone(
                    DeviceTexts.getDefaultAlarmName(), null);
            AlarmPlayer.getInstance(activity).playAlarm();
        }
        dialog.dismiss();
    }
}
