/*
 * Close button handler for the help screen; a tap finishes the owning activity.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

final class HelpCloseClickListener implements View.OnClickListener
{

    HelpCloseClickListener(HelpActivity p_owner)
    {
        owner = p_owner;
    }

    @Override
    public final void onClick(View v)
    {
        owner.finish();
    }

    final HelpActivity owner;
}
