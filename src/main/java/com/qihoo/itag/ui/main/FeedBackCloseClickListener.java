/*
 * Close button handler for the feedback screen. It finishes the activity directly and sends
 * nothing.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

final class FeedBackCloseClickListener implements android.view.View.OnClickListener
{

    FeedBackCloseClickListener(FeedBackActivity feedbackactivity)
    {
        owner = feedbackactivity;
    }

    public final void onClick(View view)
    {
        owner.finish();
    }

    final FeedBackActivity owner;
}
