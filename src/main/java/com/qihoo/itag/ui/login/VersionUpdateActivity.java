/*
 * Update prompt shown as a dialog, reading the pending update's URL, MD5, tip and force flag from
 * VersionPrefs. A force flag of 1 hides cancel and the ignore checkbox, blocks back, and gives OK
 * a single-button background. OK starts the download through the Bluetooth LE service with a
 * generated file name and then closes the prompt.
 */
package com.qihoo.itag.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.service.BluetoothLeService;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.util.VersionPrefs;

public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener {

	String versionCode;
	private String md5;
	private boolean forceUpdate;
	private String apkUrl;
 	private Button cancelButton;
	private CheckBox ignoreCheckBox;
	private boolean showIgnoreCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_app);
		// The ignore checkbox shows only when this extra, which defaults to true, is set and the
		// update is not forced.
		showIgnoreCheck = getIntent().getBooleanExtra("show_ignore_check", true);
		md5 = VersionPrefs.getInstance().getMd5();
		forceUpdate =VersionPrefs.getInstance().getFlag()==1;
		apkUrl = VersionPrefs.getInstance().getDownloadUrl();
		versionCode = String.valueOf(VersionPrefs.getInstance().getVersionCode());
		Button okBtn = (Button) findViewById(R.id.update_app_button_ok);
		okBtn.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		cancelButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
		cancelButton.setOnClickListener(this);
		ignoreCheckBox = (CheckBox) findViewById(R.id.ignore_checkbox);
		if (showIgnoreCheck && !forceUpdate) {
			ignoreCheckBox.setVisibility(View.VISIBLE);
		} else {
			ignoreCheckBox.setVisibility(View.GONE);
		}
		ignoreCheckBox.setOnCheckedChangeListener(new VersionIgnoreListener(this));
		String desc = VersionPrefs.getInstance().getTip();
		((TextView)findViewById(R.id.title)).setText(desc);
		if (forceUpdate) {
			okBtn.setBackgroundResource(R.drawable.dialog_single_button_bg);
		} else {
			okBtn.setBackgroundResource(R.drawable.dialog_right_button_bg);
		}
	}

	@Override
	public void onBackPressed() {
		// Back only works for an optional update.
		if (!forceUpdate) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Swallow touches outside the dialog window so it is not dismissed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
			View decor = getWindow().getDecorView();
			// Example: with slop 16 and a decor width of 600, a touch at x = -20 or x = 620 is
			// outside and consumed, while x = -10 passes on to the default handling.
			if (x < -slop || y < -slop || x > (decor.getWidth() + slop) || y > (decor.getHeight() + slop)) {
				return true;
			}
		}
		if (!super.onTouchEvent(event)) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.update_app_button_ok:
				// With no URL there is nothing to download, so the prompt just closes.
				if (TextUtils.isEmpty(apkUrl)) {
					finish();
					break;
				} else {
					// The name is the current time in ms times a random factor in [0,1),
					// truncated; for example 1000 ms times 0.25 gives fangdiu-250.apk.
					String fileName = String.format("fangdiu-%d.apk", (long) (System.currentTimeMillis() * Math.random()));
					Bundle bundle = new Bundle();
					bundle.putString("apk_url", apkUrl);
					bundle.putString("file_name", fileName);
					bundle.putString("md5", md5);
					// No break here: control falls into the cancel case, so finish closes the
					// prompt after the download starts.
					BluetoothLeService.startServiceWithExtras(this, "com.qihoo.itag.bleService.DOWN_APK", bundle);
				}
			case R.id.button_cancel:
				finish();
				break;
			
		}
	}
}
