/*
 * Shows a list of four media links for the device version that start passes in. The version
 * travels as the double extra "version" and is turned back into a BleVersion. If that gives null,
 * the title's close listener, the list and its adapter are never set up. The items are built in
 * onCreate and shared with the adapter.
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

public class MediaInfoActivity extends BaseActivity {
	private CustomTitleLayout titleLayout;
    private ListView listView;
	private BleVersion version = null;
	MediaInfoItem[] items;
    public static void start(Context context, BleVersion version) {
        Intent starter = new Intent(context, MediaInfoActivity.class);
        starter.putExtra("version", version.getVersion());
        context.startActivity(starter);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, since a window feature must be requested before content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_media_info);
		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing extra falls back to 1.0.
			this.version = BleVersion.fromVersion(intent.getDoubleExtra("version", 1.0));
		}
		if (this.version != null) {
			items = new MediaInfoItem[4];
			items[0] = new MediaInfoItem(R.drawable.about_guanwang, "官方网站");
			items[1] = new MediaInfoItem(R.drawable.about_luntan, "官网论坛");
			items[2] = new MediaInfoItem(R.drawable.about_xinlang, "新浪微博官方主页");
			items[3] = new MediaInfoItem(R.drawable.about_weixin, "微信公众帐号");
			this.titleLayout = (CustomTitleLayout) this.findViewById(R.id.title);
			this.titleLayout.setLeftClickListener(new MediaInfoCloseListener(this));
			this.listView = (ListView) this.findViewById(R.id.media_listview);
	        this.listView.setAdapter(new MediaInfoAdapter(this, this, items));
	        this.listView.setOnItemClickListener(new MediaInfoItemClickListener(this));
		}
	}
}
