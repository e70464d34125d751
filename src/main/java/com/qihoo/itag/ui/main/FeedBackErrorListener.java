/*
 * Volley error callback for a feedback submission. Any failure shows the commit-failed toast and
 * leaves the activity open with its text untouched.
 */
package com.qihoo.itag.ui.main;

import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.util.ToastUtils;

final class FeedBackErrorListener
    implements com.android.volley.Response.ErrorListener
{

    FeedBackErrorListener(FeedBackActivity feedbackactivity)
    {
        owner = feedbackactivity;
    }

    public final void onErrorResponse(com.android.volley.VolleyError arg0)
    {
        ToastUtils.showToast(R.string.setting_commit_failed, Toast.LENGTH_SHORT);
    }

    final FeedBackActivity owner;
}
