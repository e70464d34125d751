/*
 * Shows the day choices for a do-not-disturb rule in two groups: presets (every day, weekdays,
 * weekends) and a custom group of the seven days Monday to Sunday. Every row is a plain content
 * item with no subtitle and no device, and its last argument is its position within its group. The
 * title's left button gets AddAvoidDisturbDateFinishListener.
 */
package com.qihoo.itag.ui.setting;

import android.os.Bundle;

import com.qihoo.itag.R;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.view.CustomTitleLayout;

import java.util.ArrayList;
import java.util.List;

public class AddAvoidDisturbDateActivity extends BaseActivity {
	private CustomTitleLayout titleLayout;
	private SettingCategoryLayout customCategory;
	private SettingCategoryLayout presetCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_avoid_disturd_date_layout);
		presetCategory= (SettingCategoryLayout)findViewById(R.id.avoid_disturb_date_default);
		customCategory= (SettingCategoryLayout)findViewById(R.id.avoid_disturb_date_custom);
		titleLayout =(CustomTitleLayout)findViewById(R.id.title);
		titleLayout.setLeftClickListener(new AddAvoidDisturbDateFinishListener(this));
		
		// Preset indexes run 0 to 2; in the custom group below they run 0 to 6 with Monday at 0,
		// the same order as BottomWeekSelectLayout's labels.
		List<SettingItem> items= new ArrayList<SettingItem>();
		items.add(new SettingItem("每天", null, false, SettingItemType.CONTENT, null, 0));
		items.add(new SettingItem("工作日", null, false, SettingItemType.CONTENT,  null, 1));
		items.add(new SettingItem("周末", null, false, SettingItemType.CONTENT,  null, 2));
		presetCategory.setItems(items, "预设");
		
		// A new list is made rather than clearing the old one, so whatever presetCategory kept of
		// its list stays untouched.
		items= new ArrayList<SettingItem>();
		items.add(new SettingItem("周一", null, false, SettingItemType.CONTENT,  null, 0));
		items.add(new SettingItem("周二", null, false, SettingItemType.CONTENT,  null, 1));
		items.add(new SettingItem("周三", null, false, SettingItemType.CONTENT,  null, 2));
		items.add(new SettingItem("周四", null, false, SettingItemType.CONTENT,  null, 3));
		items.add(new SettingItem("周五", null, false, SettingItemType.CONTENT,  null, 4));
		items.add(new SettingItem("周六", null, false, SettingItemType.CONTENT,  null, 5));
		items.add(new SettingItem("周日", null, false, SettingItemType.CONTENT,  null, 6));
		customCategory.setItems(items, "自定义");
	}
}
