/*
 * Routes taps on a schedule list item. A plain tap opens the edit screen in update mode at that
 * item's position. Toggling the item's switch writes its checked state into the device's alarm
 * config at the same position.
 */
package com.qihoo.itag.ui.setting;

/**
 * 防打扰适配器回调处理
 */
final class AvoidDisturbAdapterCallback implements SettingItemListener {
    final AvoidDisturbActivity activity;

    AvoidDisturbAdapterCallback(AvoidDisturbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(SettingItem settingItem) {
        AddAvoidDisturbTimeActivity.start(activity,
                "com.qihoo.itag.action_update", activity.address, settingItem.getPosition());
    }

    @Override
    public final void onItemCheckedChange(SettingItem settingItem) {
        settingItem.getDevice().getAlarmConfig().setScheduleEnabled(
                settingItem.getPosition(), settingItem.isChecked());
    }
}
