/*
 * Holds one tag's do-not-disturb schedules, parsed from the JSON array stored in its device row.
 * Each mutator edits the in-memory list and then calls saveSchedules, which writes the whole list
 * back to the row matched by address and session qid. isEnabled checks the clock against the start
 * slot, length in hours and weekday bits of every schedule that is switched on.
 */
package com.qihoo.itag.device;

import android.content.ContentValues;
import android.text.TextUtils;

import com.qihoo.itag.db.dao.DeviceDao;
import com.qihoo.itag.db.table.Device;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防打扰时段：一个防丢器的免打扰时间表，以 AlarmSchedule.toJson 的 JSON 数组存在设备表的
 * avoid_diturb_time 列。处在某个开启的时段内时 isEnabled() 为 false，不报警。
 */
public final class AlarmConfig {

	/**
	 * 48 个半小时档的时间文字，第 i 档为 i×30 分钟，如 "00:00"、"00:30" … "23:30"。
	 */
	public static final String[] TIME_LABELS = new String[48];

	static {
		for (int i = 0; i < 48; i++) {
			// The hour is i / 2 and the minutes are (i % 2) × 30; for i = 19 that gives "09:30".
			TIME_LABELS[i] = String.format("%02d:%02d", i / 2, (i % 2) * 30);
		}
	}

	private final String address;
	private final List<AlarmSchedule> schedules = new ArrayList<AlarmSchedule>();

	public AlarmConfig(String address, String avoidDisturbJson) {
		this.address = address;
		if (TextUtils.isEmpty(avoidDisturbJson)) {
			return;
		}
		// A malformed array or entry stops parsing at that point, and the schedules read before
		// the error are kept.
		try {
			JSONArray array = new JSONArray(avoidDisturbJson);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				AlarmSchedule schedule = new AlarmSchedule();
				// optInt yields 0 for a missing key, so a schedule with no switch key stays off.
				schedule.startTime = obj.optInt("start_time");
				schedule.length = obj.optInt("length");
				schedule.repeat = obj.optInt("repeat");
				schedule.enabled = obj.optInt("switch") == 1;
				schedule.type = obj.optInt("type");
				schedules.add(schedule);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有存过防打扰时段的设备所用的值（空表）。
	 */
	public static String getAvoidDisturbTime(String address) {
		return "[]";
	}

	/**
	 * 读出当前用户该地址设备所存的防打扰时段，没有则为默认值。
	 */
	public static String loadAvoidDisturbTime(String address) {
		Device device = DeviceDao.getInstance().findByAddress(address);
		if (device == null || TextUtils.isEmpty(device.avoid_diturb_time)) {
			return getAvoidDisturbTime(address);
		}
		return device.avoid_diturb_time;
	}

	public String getAvoidDisturbTime() {
		JSONArray array = new JSONArray();
		for (AlarmSchedule schedule : schedules) {
			array.put(AlarmSchedule.toJson(schedule));
		}
		return array.toString();
	}

	public List<AlarmSchedule> getSchedules() {
		return schedules;
	}

	public void addSchedule(AlarmSchedule schedule) {
		schedules.add(schedule);
		saveSchedules();
	}

	public void removeSchedule(int index) {
		// An index outside the list throws before anything is saved.
		schedules.remove(index);
		saveSchedules();
	}

	public void setScheduleEnabled(int index, boolean enabled) {
		schedules.get(index).enabled = enabled;
		saveSchedules();
	}

	public void saveSchedules() {
		ContentValues values = new ContentValues();
		values.put(Device.AVOID_DISTURB_TIME, getAvoidDisturbTime());
		// The update matches no rows when the current user has no device with this address, and
		// then nothing is stored.
		DeviceDao.getInstance().updateDevice(address, values);
	}

	/**
	 * 报警是否开启：现在落在任一开启时段内（含跨到次日的部分）时为 false。
	 */
	public boolean isEnabled() {
		return isEnabled(Calendar.getInstance());
	}

	boolean isEnabled(Calendar now) {
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// repeat 的第 0 位是周一，第 6 位是周日
		int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// today maps Calendar's Sunday = 1 through Saturday = 7 onto bits: Monday is (2+5)%7 = 0
		// and Sunday is (1+5)%7 = 6. yesterday wraps Monday's 0 back to Sunday's 6 through
		// (0+6)%7.
		int yesterday = (today + 6) % 7;
		for (AlarmSchedule schedule : schedules) {
			if (!schedule.enabled) {
				continue;
			}
			// startTime is a half-hour slot taken modulo 48. Slot 44 with length 10 gives start
			// 1320 and end 1920 minutes, which runs past midnight at 1440.
			int start = (schedule.startTime % 48) * 30;
			int end = start + schedule.length * 60;
			if ((schedule.repeat & (1 << today)) != 0 && minute >= start && minute < end) {
				return false;
			}
			// This covers spill-over from yesterday. With that slot, 01:00 today is minute 60,
			// which is below 1920 - 1440 = 480, so a schedule set for yesterday stays silent until
			// 08:00.
			if ((schedule.repeat & (1 << yesterday)) != 0 && minute < end - 24 * 60) {
				return false;
			}
		}
		return true;
	}
}
