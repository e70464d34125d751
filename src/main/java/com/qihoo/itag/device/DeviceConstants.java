package com.qihoo.itag.device;

public final class DeviceConstants {

	/**
	 * 重复日的名字，下标即 AlarmSchedule.repeat 的位：第 0 位周一 … 第 6 位周日。
	 */
	public static final String[] DAY_NAMES = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
}
