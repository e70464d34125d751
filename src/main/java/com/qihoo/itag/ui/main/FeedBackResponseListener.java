package com.qihoo.itag.ui.main;

import android.os.Handler;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the feedback submission reply.
 */
final class FeedBackResponseListener
    implements com.android.volley.Response.Listener<java.lang.String>
{

    FeedBackResponseListener(FeedBackActivity feedbackactivity)
    {
        owner = feedbackactivity;
    }

    @Override
    public final void onResponse(String response)
    {
        try
        {
            JSONObject obj = new JSONObject(response);
            int code = obj.getInt("code");
            // Code 0 means the submission succeeded, and only then is the input cleared and the
            // screen closed 1000 ms later. Any other code keeps the text for a retry.
            if (code == 0)
            {
                ToastUtils.showToast(R.string.setting_commit_success, Toast.LENGTH_SHORT);
                owner.feedEditText.setText("");
                new Handler().postDelayed(new FeedBackFinishRunnable(owner), 1000);
            }
            else
            {
                ToastUtils.showToast(R.string.setting_commit_failed, Toast.LENGTH_SHORT);
            }
        } catch (JSONException e)
        {
            // A malformed reply is reported as a failed submission.
            e.printStackTrace();
            ToastUtils.showToast(R.string.setting_commit_failed, Toast.LENGTH_SHORT);
        }
    }

    final FeedBackActivity owner;
}
