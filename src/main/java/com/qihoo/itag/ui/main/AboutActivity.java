/*
 * Shows the about screen for the app. It reads a "version" double extra, which start() puts in,
 * and maps it through BleVersion.fromVersion. Only when that gives a value does it fill in the
 * version text, the four list entries, the title close listener and the item click listener.
 * shareApp is a static helper that opens the system share chooser with fixed recommendation text.
 */
package com.qihoo.itag.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.view.CustomTitleLayout;

/**
 * 关于本app窗口
 * 
 */
public class AboutActivity extends BaseActivity {
    // 标题栏
    private CustomTitleLayout titleLayout;

    // logo图片
    private ImageView aboutImage;

    // 版本Text
    private TextView versionText;

    // 版权Text
    private TextView copyrightText;

    // 列表内容，官方信息，分享给好友，意见反馈，软件产品许可使用协议
    String[] items;

    // 硬件版本
    BleVersion appVersion;

    private ListView listView;

    // 通过系统分享选择器分享推荐文字
    static void shareApp(AboutActivity activity) {
        // ACTION_SEND with type text/plain lets any app that accepts plain text offer itself in
        // the chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "推荐一个好东西，Acme防丢卫士，有了它之后再也不用担心忘带钱包钥匙了，真是丢三落四者必备神器！快来试试看！http://app.example");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, "选择分享方式"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        aboutImage = (ImageView) findViewById(R.id.about_image);
        versionText = (TextView) findViewById(R.id.about_version);

        Intent i = getIntent();
        if (i != null) {
            double version = getIntent().getDoubleExtra("version", 1.0);
            // A double that fromVersion does not map leaves appVersion null, and the early return
            // below then applies.
            appVersion = BleVersion.fromVersion(version);
        }
        if (appVersion == null) {
            return;
        }
        // The text is the app's version name from UserSession, not the hardware version held in
        // appVersion.
        versionText.setText("V " + UserSession.getVersionName());


        copyrightText = (TextView) findViewById(R.id.about_copyright);

        // 设置list内容。
        items = new String[4];

        items[0] = "官方信息";
        items[1] = "分享给好友";
        items[2] = "意见反馈";
        items[3] = "Acme防丢卫士软件产品许可使用协议";

        titleLayout = (CustomTitleLayout) findViewById(R.id.title);
        titleLayout.setLeftClickListener(new AboutCloseListener(this));


        listView = (ListView) findViewById(R.id.about_listview);
        // The list rows follow the order of items, so row 1 is always "分享给好友".
        listView.setAdapter(new AboutAdapter(this, this, items));
        listView.setOnItemClickListener(new AboutItemClickListener(this));

    }

    public static void start(Context context, BleVersion version) {
        Intent intent = new Intent(context, AboutActivity.class);
        // The version must be non-null; its double value travels as the "version" extra that
        // onCreate reads back, defaulting to 1.0 if absent.
        intent.putExtra("version", version.getVersion());
        context.startActivity(intent);
    }

}
