/*
 * Lists a device's do-not-disturb schedules and lets the user add more. onCreate finds the device
 * from the address extra and wires the back and add buttons. onResume rebuilds the rows every time
 * the screen comes back, so changes to the device's schedules made elsewhere show on return. Each
 * schedule becomes a checkbox row with its time window as title, its repeat days as subtitle and
 * its enabled flag as the checked state.
 */
package com.qihoo.itag.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo.itag.R;
import com.qihoo.itag.device.AlarmConfig;
import com.qihoo.itag.device.AlarmSchedule;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.view.CustomTitleLayout;

import java.util.ArrayList;
import java.util.List;

public class AvoidDisturbActivity extends BaseActivity {
    String address;
    private DeviceInfo device;
    private CustomTitleLayout titleLayout;
    private Button addButton;
    private LinearLayout addLayout;
    private SettingCategoryLayout categoryLayout;
    
    public static void start(Activity activity2, String address) {
	Intent intent = new Intent(activity2, AvoidDisturbActivity.class);
	intent.putExtra("address", address);
	activity2.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_avoid_disturd_layout);
	address = this.getIntent().getStringExtra("address");

	device = DeviceManager.getInstance().findDevice(address);
	titleLayout = (CustomTitleLayout) findViewById(R.id.title);
	titleLayout.setLeftClickListener(new AvoidDisturbBackListener(this));
	addButton = (Button) findViewById(R.id.avoid_disturb_time_add);
	addButton.setOnClickListener(new AddAvoidDisturbClickListener(this));
	addLayout =  (LinearLayout) findViewById(R.id.setting_item_add);
	categoryLayout = (SettingCategoryLayout) findViewById(R.id.avoid_disturb_time_category_layout);
    }

    @Override
    protected void onResume() {
	super.onResume();
	List<AlarmSchedule> schedules = device.getAlarmConfig().getSchedules();
	String title;
	String subTitle;
	boolean value;
	int size = schedules.size();
	List<SettingItem> items = new ArrayList();
	for (int i = 0; i< size; i++ ) {
	    // A 24-hour length shows as all day whatever its start; otherwise the end slot is start
	    // plus two per hour, e.g. start 46 with length 1 reaches 48 and is shown as next day,
	    // label 0.
	    if (schedules.get(i).length == 24) {
	        title= "全天";
	    }else if(schedules.get(i).startTime + schedules.get(i).length * 2 <48){
		title= AlarmConfig.TIME_LABELS[schedules.get(i).startTime % 48] + 
			 "至 " + AlarmConfig.TIME_LABELS[(schedules.get(i).startTime + schedules.get(i).length * 2) % 48];
	    }else {
		title= AlarmConfig.TIME_LABELS[schedules.get(i).startTime % 48] + 
			 "至 次日" + AlarmConfig.TIME_LABELS[(schedules.get(i).startTime + schedules.get(i).length * 2) % 48];
	    }
	    subTitle = schedules.get(i).getRepeatDaysText();
	    value = schedules.get(i).enabled;
	    // The row index i matches the schedule's position in getSchedules().
	    items.add(new SettingItem(title, subTitle, value, 
		SettingItemType.CHECKBOX, device, i));
	}
	// The add row shows only while fewer than five schedules exist; at five or more it is hidden.
	if (size< 5) {
	    addLayout.setVisibility(View.VISIBLE);
	    addLayout.setOnClickListener(new AddAvoidDisturbButtonListener(this));
	} else {
	    addLayout.setVisibility(View.GONE);
	}
	categoryLayout.setListener(new AvoidDisturbAdapterCallback(this));
	categoryLayout.setItems(items, "以下时段不提醒");
    }
}
