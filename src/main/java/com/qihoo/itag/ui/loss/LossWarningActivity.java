/*
 * Alert screen for two intent actions: a device-loss alarm, whose message comes from
 * LossAlertManager, and a find-phone call from the device. Each new intent re-runs updateView to
 * set the title, the message and isLossMode, including an intent delivered to an existing instance
 * through onNewIntent. While the screen exists it listens for the lock-success broadcast through
 * WarningStatusReceiver. Any finish() also stops LossAlertManager's alarm.
 */
package com.qihoo.itag.ui.loss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.ui.BaseActivity;

public class LossWarningActivity extends BaseActivity {

    boolean isLossMode = true;// app进入该activity的模式 true防丢警报，false为查找设备报警
    private Button confirmButton;
    private LinearLayout buttonLayout;
    private TextView messageView;
    private TextView titleView;

    private final BroadcastReceiver stateReceiver = new WarningStatusReceiver(this);

    public static void start(Context context, String action) {
        Intent intent = new Intent(context, LossWarningActivity.class);
        // NEW_TASK lets callers whose context is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_alter_dialog_layout);
        confirmButton = (Button) findViewById(R.id.button_single);
        confirmButton.setVisibility(View.VISIBLE);
        messageView = (TextView) findViewById(R.id.message);
        titleView = (TextView) findViewById(R.id.title);
        buttonLayout = (LinearLayout) findViewById(R.id.button_bottom_layout);
        // Only the single confirm button is shown; the bottom two-button layout is hidden.
        buttonLayout.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new CloseClickListener(this));
        updateView();
        // Registered after the views exist and unregistered in onDestroy; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        registerReceiver(stateReceiver, new IntentFilter("com.qihoo.itag.ACTION_GATT_GET_LOCK_SUCCESS"), RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() in updateView return the new action instead of the one that
        // created the activity.
        setIntent(intent);
        updateView();
    }

    private void updateView() {
        String action = getIntent().getAction();
        // An action that matches neither string leaves the title, the message and isLossMode as
        // they were.
        if (action.equals("com.qihoo.itag.ACTION_FROM_DEVICE_LOSS")) {
            titleView.setText("通知");
            messageView.setText(LossAlertManager.getInstance().buildLossMessage());
            isLossMode = true;
        } else if (action.equals("com.qihoo.itag.ACTION_FROM_FIND_DIVICE")) {
            titleView.setText("通知");
            messageView.setText("防丢卫士正在呼叫手机 ");
            isLossMode = false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every path that calls finish() also stops the alarm.
        LossAlertManager.getInstance().stopAlarm();
    }

}
