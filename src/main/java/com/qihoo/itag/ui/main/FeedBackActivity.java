/*
 * Lets the user type feedback of up to 150 characters and send it to a server. A
 * RemainingCharsWatcher is attached to the text field, and the limit label starts at the maximum
 * length. On a send click the text is checked for network availability, emptiness and length, in
 * that order. Only text that passes all three is sent as a FeedBackRequest with the user's uid
 * through the shared HttpRequestSender; the result goes to the listener pair built at
 * construction.
 */
package com.qihoo.itag.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.FeedBackRequest;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.util.NetworkUtils;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.view.CustomTitleLayout;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FeedBackActivity.class.getSimpleName();

    private CustomTitleLayout titleLayout;
    /**
     * Shared limit for the initial label and the send-time check.
     */
    private final int maxLength = 150;
    private Button sendButton;
    EditText feedEditText;
    TextView limitText;
    /**
     * Both callbacks are created once with this activity and reused for every request sent from
     * it.
     */
    private com.android.volley.Response.Listener sendCallback = new FeedBackResponseListener(FeedBackActivity.this);
    private com.android.volley.Response.ErrorListener errorCallback = new FeedBackErrorListener(FeedBackActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);

        feedEditText = (EditText) findViewById(R.id.feed_et);
        feedEditText.setHint("欢迎您反馈问题并提出宝贵意见，建议您留下联系方式，以便我们快速联系解决您遇到的问题.");

        sendButton = (Button) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);

        titleLayout = (CustomTitleLayout) findViewById(R.id.title);

        limitText = (TextView) findViewById(R.id.feed_limit);
        limitText.setText("" + maxLength);

        titleLayout.setLeftClickListener(new FeedBackCloseClickListener(this));

        // 监听反馈最大长度。
        RemainingCharsWatcher watcher = new RemainingCharsWatcher(FeedBackActivity.this);
        feedEditText.addTextChangedListener(watcher);

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // 处理发送按钮点击，校验内容后提交反馈。
        switch (v.getId()) {
            case R.id.send_btn:
                String commit = feedEditText.getText().toString();
                // 是否提交到服务器，只有网络正常才能。
                boolean isSend = false;
                // Only the first failing check shows a toast: with no network, even empty text
                // reports the network message. With network and 151 characters, the max-length
                // toast appears and nothing is sent.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(R.string.setting_commit_network, Toast.LENGTH_LONG);
                } else if (TextUtils.isEmpty(commit)) {
                    ToastUtils.showToast(R.string.setting_commit_null, Toast.LENGTH_LONG);
                } else if (commit.length() > maxLength) {
                    ToastUtils.showToast(R.string.setting_commit_maxlength, Toast.LENGTH_LONG);
                } else {
                    isSend = true;
                }

                if (isSend) {
                    // The request carries the typed text and UserSession's uid, and is queued
                    // through the HttpRequestSender singleton.
                    FeedBackRequest request = new FeedBackRequest(sendCallback, errorCallback);
                    request.setContent(commit, UserSession.getUid());
                    HttpRequestSender.getInstance().send(request);
                    // The keyboard is hidden only after a request was sent; a failed check leaves
                    // it open for editing.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            default:
                break;
        }
    }
}
