package com.qihoo.itag.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.device.AlarmConfig;
import com.qihoo.itag.device.AlarmSchedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.tag.StandInTag;

/** Quiet hours of a bound tag, from its settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)

public class AvoidDisturbTest {

    private BoundTagStart app;
    private ActivityController<DeviceSettingActivity> settings;
    private ActivityController<AvoidDisturbActivity> list;

    @Before
    public void openQuietHoursFromSettings() {
        app = BoundTagStart.start(StandInTag.DEFAULT_NAME);
        app.main.get().findViewById(R.id.device_name_layout).performClick();
        settings = BoundTagStart.follow(DeviceSettingActivity.class);
        settings.get().findViewById(R.id.setting_avoid_disturb_container).performClick();
        list = BoundTagStart.follow(AvoidDisturbActivity.class);
    }

    @Test
    public void addEditEnableAndDeleteAPeriod() throws Exception {
        list.get().findViewById(R.id.avoid_disturb_time_add).performClick();
        AddAvoidDisturbTimeActivity add = BoundTagStart.follow(AddAvoidDisturbTimeActivity.class).get();
        // Start slot 44 is shown as 22:00, so slots are half-hours (44 × 30 min = 22:00). Hour
        // value 8 is saved as length 9 below, and 22:00 plus 9 h gives the 07:00 next-day end
        // shown in the hint.
        pick(add, R.id.time_picker_time, 44);
        pick(add, R.id.time_picker_hour, 8);
        assertEquals("22:00  至  次日07:00", text(add, R.id.time_picker_hint));
        repeat(add, R.id.date_select_workday);
        assertEquals("工作日", text(add, R.id.setting_item_title));
        assertEquals("周一 周二 周三 周四 周五 ", text(add, R.id.setting_item_subtitle));
        TestApp.screenshot(add, "setting-AddAvoidDisturbTimeActivity");
        add.findViewById(R.id.time_picker_result_add_or_remove).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        AlarmSchedule saved = schedules().get(0);
        assertEquals(44, saved.startTime);
        assertEquals(9, saved.length);
        // 31 sets the five lowest bits, matching the five working days listed in the subtitle.
        assertEquals(31, saved.repeat);
        assertTrue(saved.enabled);
        // The schedule is also persisted as JSON per address, with its start slot under
        // start_time.
        assertTrue(AlarmConfig.loadAvoidDisturbTime(BoundTagStart.ADDRESS).contains("\"start_time\":44"));

        // Pausing and resuming makes the list reload, so the new period appears as a row.
        list.pause().resume();
        List<String> rows = TestApp.texts(list.get().getWindow().getDecorView());
        assertTrue(rows.toString(), rows.contains("22:00至 次日07:00"));
        CheckBox enabled = (CheckBox) list.get().findViewById(R.id.setting_item_checkbox);
        enabled.performClick();
        assertFalse(schedules().get(0).enabled);
        assertTrue(AlarmConfig.loadAvoidDisturbTime(BoundTagStart.ADDRESS).contains("\"switch\":0"));

        ((View) enabled.getParent().getParent()).performClick();
        AddAvoidDisturbTimeActivity edit = BoundTagStart.follow(AddAvoidDisturbTimeActivity.class).get();
        Button save = (Button) edit.findViewById(R.id.time_picker_result_add_or_remove);
        // Save stays disabled until a value changes; hour value 1 then gives length 2.
        assertFalse(save.isEnabled());
        pick(edit, R.id.time_picker_hour, 1);
        assertTrue(save.isEnabled());
        save.performClick();
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, schedules().get(0).length);

        list.pause().resume();
        ((View) list.get().findViewById(R.id.setting_item_checkbox).getParent().getParent()).performClick();
        edit = BoundTagStart.follow(AddAvoidDisturbTimeActivity.class).get();
        edit.findViewById(R.id.title_right_button).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(schedules().isEmpty());
    }

    @Test
    public void anEmptyCustomRepeatIsRefused() {
        // Opened at 23:45 local time, a new period starts at the next slot, 00:00 (slot 0).
        TimeZone zone = TimeZone.getDefault();
        // This is the zone offset that makes local time 23:45 right now: 23:45 minus the current
        // UTC time of day. For example, at 03:00 UTC it is 20:45.
        long offset = 23 * 3600000L + 45 * 60000L - System.currentTimeMillis() % 86400000L;
        // Offsets above 12 h are moved back a day to stay within range. The 20:45 example becomes
        // -3:15, and 03:00 minus 3:15 is 23:45 of the previous day. The real zone is restored in
        // finally right after the add screen is created, so the screen has already read the
        // shifted clock.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "23:45"));
        AddAvoidDisturbTimeActivity add;
        try {
            list.get().findViewById(R.id.avoid_disturb_time_add).performClick();
            add = BoundTagStart.follow(AddAvoidDisturbTimeActivity.class).get();
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(0, ((NumberPicker) add.findViewById(R.id.time_picker_time)).getValue());
        assertEquals("00:00  至  06:00", text(add, R.id.time_picker_hint));
        add.findViewById(R.id.time_picker_date_content_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.date_select_define).performClick();
        BottomWeekSelectLayout week = (BottomWeekSelectLayout) dialog.findViewById(R.id.week_select_layout);
        // Toggling each of the seven day views leaves no day chosen, as the refusal below shows;
        // the dialog must stay open.
        for (int i = 0; i < 7; i++) {
            week.getChildAt(i).performClick();
        }
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals("自定义不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Choosing the first and last day views gives Monday and Sunday, and OK then closes the
        // dialog.
        week.getChildAt(0).performClick();
        week.getChildAt(6).performClick();
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("周一 周日 ", text(add, R.id.setting_item_subtitle));
    }

    @Test
    public void atMostFivePeriodsAndTheAlarmHonoursThem() {
        for (int i = 0; i < 5; i++) {
            assertEquals(View.VISIBLE, list.get().findViewById(R.id.setting_item_add).getVisibility());
            list.get().findViewById(R.id.avoid_disturb_time_add).performClick();
            AddAvoidDisturbTimeActivity add = BoundTagStart.follow(AddAvoidDisturbTimeActivity.class).get();
            // Hour value 23 gives a 24-hour period, listed as all day. Five such periods fill the
            // list, after which the add row is gone and the alarm is held.
            pick(add, R.id.time_picker_hour, 23);
            add.findViewById(R.id.time_picker_result_add_or_remove).performClick();
            list.pause().resume();
        }
        assertEquals(View.GONE, list.get().findViewById(R.id.setting_item_add).getVisibility());
        assertTrue(TestApp.texts(list.get().getWindow().getDecorView()).contains("全天"));
        assertFalse("a whole-day period every day holds the alarm", app.device().getAlarmConfig().isEnabled());

        list.get().findViewById(R.id.title_left_button).performClick();
        // Leaving the list and running settings through stop and restart makes it refresh its
        // summary, which shows the count of five.
        settings.pause().stop().restart().resume();
        assertEquals("已开启 5 个勿扰时段", text(settings.get(), R.id.setting_avoid_disturb_msg));
    }

    @Test
    public void theRepeatChoiceScreenShowsPresetsAndSingleDaysApart() {
        // Built directly without an intent, since only its layout is checked: presets and single
        // days must sit in separate containers.
        AddAvoidDisturbDateActivity dates = org.robolectric.Robolectric.buildActivity(AddAvoidDisturbDateActivity.class).setup().get();
        List<String> presets = TestApp.texts(dates.findViewById(R.id.avoid_disturb_date_default));
        List<String> days = TestApp.texts(dates.findViewById(R.id.avoid_disturb_date_custom));
        assertTrue(presets.toString(), presets.contains("预设") && presets.contains("工作日") && !presets.contains("周一"));
        assertTrue(days.toString(), days.contains("自定义") && days.contains("周一") && days.contains("周日"));
    }

    private List<AlarmSchedule> schedules() {
        return app.device().getAlarmConfig().getSchedules();
    }

    /**
     * Setting a NumberPicker's value from code does not call its change listener. The listener is
     * therefore invoked through the shadow with the old and new values, as a user scroll would.
     */
    private static void pick(android.app.Activity a, int id, int value) {
        NumberPicker picker = (NumberPicker) a.findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /**
     * Opens the repeat dialog, picks one option by view id and confirms it with OK.
     */
    private static void repeat(android.app.Activity a, int option) {
        a.findViewById(R.id.time_picker_date_content_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.button_ok).performClick();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
