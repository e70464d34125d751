/*
 * Shows the help list for a device generation. It reads the "version" extra, which start() puts
 * in, and maps it through BleVersion.fromVersion. It then builds five HelpItem rows for
 * HelpAdapter: three shared rows and two that depend on whether the version is BLE19.
 */
package com.qihoo.itag.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.qihoo.itag.R;
import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.view.CustomTitleLayout;

public class HelpActivity extends BaseActivity {

    private BleVersion version;
    HelpItem[] helpItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);
        Intent i = getIntent();
        if (i != null) {
            double versionValue = getIntent().getDoubleExtra("version", 1.0);
            version = BleVersion.fromVersion(versionValue);
        }
        // When the version does not map, the screen is left with only its layout: no title
        // listener and no list.
        if (version == null) {
            return;
        }

        // Rows 2 to 4 are the same for every version; rows 0 and 1 are filled by the branch below,
        // so every slot is set before the adapter sees the array.
        helpItems = new HelpItem[5];
        helpItems[2] = new HelpItem(R.drawable.help_listview_icons_onoff, "开启防丢提醒，当防丢卫士与", "手机失去联系，手机会收到提醒");
        helpItems[3] = new HelpItem(R.drawable.help_listview_icons_edit, "点击防丢卫士名称区域，可以", "对防丢卫士进行个性化设置");
        helpItems[4] = new HelpItem(R.drawable.help_listview_icons_connect, "当防丢卫士与手机失去联系时，", "点击图示区域可以重新寻找");
        // BLE19 gets the intro and remote-camera rows; any other mapped version gets the b21 intro
        // and the call-to-beep row, whose second text is empty.
        if (version == BleVersion.BLE19) {
            helpItems[0] = new HelpItem(R.drawable.help_listview_icons_intro);
            helpItems[1] = new HelpItem(R.drawable.help_listview_icons_camera, "进入APP内置的相机", "即可使用防丢卫士遥控拍照");
        } else {
            helpItems[0] = new HelpItem(R.drawable.help_listview_icons_intro_b21);
            helpItems[1] = new HelpItem(R.drawable.help_listview_icons_find_b21, "点击呼叫按钮，防丢卫士会发出蜂鸣声，告诉你它在哪儿", "");
        }

        CustomTitleLayout titleLayout = (CustomTitleLayout) findViewById(R.id.title);
        titleLayout.setLeftClickListener(new HelpCloseClickListener(this));

        ListView listView = (ListView) findViewById(R.id.help_listview);
        listView.setAdapter(new HelpAdapter(this, this, helpItems));
    }

    public static void start(Context context, BleVersion version) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("version", version.getVersion());
        context.startActivity(intent);
    }

}
