/*
 * Reacts to the anti-loss checkbox by storing the new state on the panel's device, then refreshing
 * the panel's hint icon and on/off label.
 */
package com.qihoo.itag.ui.main;

import android.widget.CompoundButton;

final class AntiLossSwitchListener implements CompoundButton.OnCheckedChangeListener
{

    AntiLossSwitchListener(MainDevicePanel p)
    {
        owner = p;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        owner.device.setAlarmOn(isChecked);
        owner.updateHintVisibility();
        // The label follows the state read back from the device after setAlarmOn, not the
        // isChecked argument.
        if (owner.device.isAlarmOn())
        {
            owner.antiLossText.setText("防丢提醒:开");
        }
        else
        {
            owner.antiLossText.setText("防丢提醒:关");
        }
    }

    final MainDevicePanel owner;
}
