/*
 * Ends the find step of the connected-device guide: it saves the step as seen and asks the panel
 * for the next unseen step, which can be the alarm guide.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import com.qihoo.itag.util.PrefsHelper;

final class FindGuideDismissListener implements View.OnClickListener
{

    FindGuideDismissListener(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onClick(View v)
    {
        PrefsHelper.getInstance(owner.context).putBoolean("first_show_find", false);
        // Cleared before showGuide, which builds a new popup only while this field is null.
        owner.guidePopup = null;
        owner.showGuide();
    }

    final MainDevicePanel owner;
}
