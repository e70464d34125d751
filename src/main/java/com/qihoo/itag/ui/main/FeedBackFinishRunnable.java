/*
 * Finishes the feedback activity when run; the successful submission path posts it with a 1000 ms
 * delay.
 */
package com.qihoo.itag.ui.main;

final class FeedBackFinishRunnable
    implements Runnable
{

    FeedBackFinishRunnable(FeedBackActivity feedbackactivity)
    {
        owner = feedbackactivity;
    }

    public final void run()
    {
        owner.finish();
    }

    final FeedBackActivity owner;
}
