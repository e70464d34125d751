/*
 * Holds one alarm slot for a device: a start slot, a length, a weekday bit mask, an on/off switch
 * and a repeat type. Callers copy and compare schedules field by field, and serialize them to JSON
 * with the keys start_time, length, repeat, switch and type. createDefault builds a disabled daily
 * schedule starting at the next half-hour slot.
 */
package com.qihoo.itag.device;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlarmSchedule {
	/**
	 * 开始时间，0-47表示从0:00计起，30分钟一个档
	 */
	public int startTime;
	/**
	 * 长度
	 */
	public int length;
	/**
	 * 报警重复日，按位表示，每一位对应一天
	 */
	public int repeat;
	/**
	 * 开关控制
	 */
	public boolean enabled;
	/**
	 * 类型：1，每天，2，工作日，3周末，4：自定义
	 */
	public int type;

	public AlarmSchedule() {
	}

	public final void copyFrom(AlarmSchedule other) {
		this.startTime = other.startTime;
		this.length = other.length;
		this.repeat = other.repeat;
		this.enabled = other.enabled;
		this.type = other.type;
	}

	/**
	 * Compares all five fields, the same set that copyFrom copies.
	 */
	public final boolean isSameAs(AlarmSchedule other) {
		return this.startTime == other.startTime && this.length == other.length && this.repeat == other.repeat
				&& this.enabled == other.enabled && this.type == other.type;
	}

	public static JSONObject toJson(AlarmSchedule schedule) {
		JSONObject obj = new JSONObject();

		try {
			obj.put("start_time", schedule.startTime);
			obj.put("length", schedule.length);
			obj.put("repeat", schedule.repeat);
			// The boolean is sent as 1 or 0, not as a JSON boolean.
			obj.put("switch", schedule.enabled ? 1 : 0);
			obj.put("type", schedule.type);
		} catch (JSONException e) {
			// If a put fails, the exception is printed and the object is returned with only the
			// keys added so far.
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Walks bits 0 to 6 of repeat and appends DAY_NAMES at the same index, each followed by a
	 * space. Example: repeat 5 sets bits 0 and 2, so the result is the names at index 0 and 2 plus
	 * a trailing space. Repeat 0 gives an empty string.
	 */
	public final String getRepeatDaysText() {
		int bit = 0;
		String str = "";
		while (bit < 7) {
			if ((this.repeat & (1 << bit)) != 0) {
				str = str + DeviceConstants.DAY_NAMES[bit] + " ";
			}
			bit++;
		}
		return str;
	}

	/**
	 * Any type outside 1 to 4 falls back to "未定义".
	 */
	public final String getTypeName() {
		String typeName = "未定义";
		if (this.type == 4) {
			typeName = "自定义";
		} else if (this.type == 1) {
			typeName = "每天";
		} else if (this.type == 3) {
			typeName = "周末";
		} else if (this.type == 2) {
			typeName = "工作日";
		}
		return typeName;
	}

	public static AlarmSchedule createDefault() {
		AlarmSchedule alarm = new AlarmSchedule();
		alarm.enabled = false;
		alarm.length = 6;
		Calendar cal = Calendar.getInstance();
		// Rounds the current time up to the next 30-minute slot in 0-47. Example: 14:10 gives
		// 14*2+1=29, 14:40 gives 30, and 23:40 gives 0.
		alarm.startTime = (cal.get(Calendar.HOUR_OF_DAY) * 2 + (cal.get(Calendar.MINUTE) >= 30 ? 2 : 1)) % 48;
		// All seven day bits are set, which matches type 1.
		alarm.repeat = 127;// 1111111
		alarm.type = 1;
		return alarm;
	}

}
