/*
 * Closes the alarm step of the first-run guide: it saves the step as seen in preferences, then
 * lets the panel pick the next guide.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import com.qihoo.itag.util.PrefsHelper;

final class AlarmGuideDismissListener implements View.OnClickListener
{

    AlarmGuideDismissListener(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onClick(View v)
    {
        PrefsHelper.getInstance(owner.context).putBoolean("first_show_alarm", false);
        // Cleared before showGuide, because showGuide builds a new connected-device guide only
        // while this field is null.
        owner.guidePopup = null;
        owner.showGuide();
    }

    final MainDevicePanel owner;
}
