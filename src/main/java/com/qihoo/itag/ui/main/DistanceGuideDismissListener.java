/*
 * Ends the distance step of the connected-device guide: it saves the step as seen, then asks
 * showGuide for the next unseen step.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import com.qihoo.itag.util.PrefsHelper;

final class DistanceGuideDismissListener implements View.OnClickListener
{

    DistanceGuideDismissListener(MainDevicePanel p)
    {
        owner = p;
    }

    @Override
    public final void onClick(View v)
    {
        PrefsHelper.getInstance(owner.context).putBoolean("first_show_distance", false);
        // Must be null before showGuide runs, or showGuide skips building a new popup.
        owner.guidePopup = null;
        owner.showGuide();
    }

    final MainDevicePanel owner;
}
