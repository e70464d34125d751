/*
 * Edits one do-not-disturb time slot for a device, either a new one or an existing schedule picked
 * by index. start passes the action, device address and index in the Intent. onCreate builds the
 * working AlarmSchedule, sets up a start picker of 48 half-hour slots and a duration picker of 1
 * to 24 hours, and wires listeners that save, update or delete. updateHint shows the chosen window
 * as start and end labels, marking an end past midnight as next day.
 */
package com.qihoo.itag.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.device.AlarmConfig;
import com.qihoo.itag.device.AlarmSchedule;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.view.CustomTitleLayout;

public class AddAvoidDisturbTimeActivity extends BaseActivity {
	String action;
	String address;
	int savedState;
	private CustomTitleLayout titleLayout;
	int index;
	private TextView hintView;
	private View dateContentLayout;
	private NumberPicker timePicker;
	private NumberPicker hourPicker;
	private String[] hourLabels;
	Button addOrRemoveButton;
	TextView subtitleView;
	TextView titleView;
	/**
	 * Only set in edit mode; picker changes go to schedule, a separate object filled by copyFrom,
	 * while this still refers to the entry in the device's list.
	 */
	AlarmSchedule originalSchedule;
	AlarmSchedule schedule;

	public static void start(Activity a, String action, String address, int index) {
		Intent intent = new Intent(a, AddAvoidDisturbTimeActivity.class);
		intent.setAction(action);
		intent.putExtra("address", address);
		intent.putExtra("index", index);
		a.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_avoid_disturd_time_layout);
		action = getIntent().getAction();
		// Without an action there is no mode to work in, so finish is requested.
		if (TextUtils.isEmpty(action)) {
			finish();
		} else {
			schedule= new AlarmSchedule();
			address = this.getIntent().getStringExtra("address");
			// Only this exact action means add; any other non-empty action is treated as editing
			// an existing schedule.
			if(action.equals("com.qihoo.itag.action_add")) {
				schedule= AlarmSchedule.createDefault();
				schedule.enabled = true;
			}else {
				// A missing index extra defaults to 0; an index outside the device's schedule list
				// throws from get.
				index = getIntent().getIntExtra("index", 0);
				originalSchedule= (AlarmSchedule) DeviceManager.getInstance().findDevice(address).getAlarmConfig().getSchedules().get(index);
				schedule.copyFrom(originalSchedule);
			}
			savedState = schedule.type;
		}
		timePicker = (NumberPicker) findViewById(R.id.time_picker_time);
		hourPicker = (NumberPicker) findViewById(R.id.time_picker_hour);
		titleLayout=(CustomTitleLayout)findViewById(R.id.title);
		addOrRemoveButton= (Button)findViewById(R.id.time_picker_result_add_or_remove);
		subtitleView= (TextView)findViewById(R.id.setting_item_subtitle);
		titleView= (TextView)findViewById(R.id.setting_item_title);
		
		titleLayout.setLeftClickListener(
				new AddAvoidDisturbTimeFinishListener(this));
		hintView = (TextView) findViewById(R.id.time_picker_hint);
		subtitleView.setText(schedule.getRepeatDaysText());
		titleView.setText(schedule.getTypeName());
		
		
		// 48 values map onto TIME_LABELS; NumberPicker requires the displayed array to cover every
		// value from min to max.
		timePicker.setMaxValue(47);
		timePicker.setMinValue(0);
		timePicker.setWrapSelectorWheel(false);
		timePicker.setDisplayedValues(AlarmConfig.TIME_LABELS);
		timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setWrapSelectorWheel(false);
		hourLabels= new String[24];
		for (int i = 0; i < hourLabels.length; i ++) {
			// Value i shows i+1 hours, so value 0 is 1小时 and value 23 is 24小时.
			hourLabels[i] = Integer.toString(i + 1)+"小时";
		}
		hourPicker.setDisplayedValues(hourLabels);
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		timePicker.setValue(schedule.startTime);
		// The duration picker stores hours minus one, so a length of 8 selects value 7, labelled
		// 8小时.
		hourPicker.setValue(schedule.length -1);

		// Adding hides the title's right button and saves on the main button; editing wires the
		// right button to delete and starts with the update button disabled.
		if(action.equals("com.qihoo.itag.action_add")) {
			titleLayout.getRightButton().setVisibility(View.GONE);
			addOrRemoveButton.setOnClickListener(new SaveClickListener(this));
		}else {
			titleLayout.setRightClickListener(new DeleteClickListener(this));
			addOrRemoveButton.setEnabled(false);
			addOrRemoveButton.setOnClickListener(new UpdateClickListener(this));
		}
		timePicker.setOnValueChangedListener(new StartTimePickerListener(this));
		hourPicker.setOnValueChangedListener(new EndTimePickerListener(this));
		dateContentLayout= findViewById(R.id.time_picker_date_content_layout);
		dateContentLayout.setOnClickListener(new RepeatRuleClickListener(this));
		updateHint();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(action.equals("com.qihoo.itag.action_add")) {
			finish();
		}else {
			finish();
		}
	}

	final void updateHint() {
		String hint;
		// The end slot is start plus two slots per hour. Start 10 with length 4 ends at 18, same
		// day; start 44 with length 3 reaches 50, so it shows next day with label 50 % 48 = 2. A
		// sum of exactly 48 also counts as next day.
		if (schedule.startTime + schedule.length * 2 < 48) {
			hint = AlarmConfig.TIME_LABELS[schedule.startTime % 48] + "  至  "
					+ AlarmConfig.TIME_LABELS[(schedule.startTime + schedule.length * 2) % 48];
		} else {
			hint = AlarmConfig.TIME_LABELS[schedule.startTime % 48] + "  至  次日"
					+ AlarmConfig.TIME_LABELS[(schedule.startTime + schedule.length * 2) % 48];
		}
		hintView.setText(hint);
	}
}
