/*
 * Maps each tag color to a numeric id, a background color resource, a display label and an
 * alternate background resource. Colors can be looked up by id through a map filled once in the
 * static block. They can also be derived from the last character of a device address.
 */
package com.qihoo.itag.device;

import com.qihoo.itag.R;

import java.util.HashMap;
import java.util.Map;

public enum DeviceColor {
	/**
	 * Ids 1 to 8 are the real colors. Their alternate background equals their main one. DISCONNECT
	 * has id 999, an empty label and the blue alternate background.
	 */
	YELLOW(1, R.color.device_yellow_bg, "黄色", R.color.device_yellow_bg), GREEN(2, R.color.device_green_bg, "绿色",
			R.color.device_green_bg), BLUE(3, R.color.device_blue_bg, "蓝色",
					R.color.device_blue_bg), PINK(4, R.color.device_pink_bg, "粉色", R.color.device_pink_bg), RED(
							5, R.color.device_red_bg, "红色", R.color.device_red_bg), BLACK(6, R.color.device_black_bg,
									"黑色", R.color.device_black_bg), WHITE(7, R.color.device_white_bg, "白色",
											R.color.device_white_bg), ORANGE(8, R.color.device_orange_bg, "橙色",
													R.color.device_orange_bg), DISCONNECT(999,
															R.color.device_disconnect_bg, "", R.color.device_blue_bg);

	public static Map<Integer, DeviceColor> byId;
	private int altBgResId;
	private int bgResId;
	private int id;
	private String label;

	/**
	 * Returns null for an id with no constant.
	 */
	public static DeviceColor fromId(int id) {
		if (!byId.containsKey(Integer.valueOf(id))) {
			return null;
		}
		return (DeviceColor) byId.get(Integer.valueOf(id));
	}

	private DeviceColor(int deviceID, int balckBgRes, String label, int disconnectBgRes) {
		this.id = deviceID;
		this.bgResId = balckBgRes;
		this.label = label;
		this.altBgResId = disconnectBgRes;
	}

	public final int getId() {
		return this.id;
	}

	public final int getBgResId() {
		return this.bgResId;
	}

	public final String getLabel() {
		return this.label;
	}

	public final int getAltBgResId() {
		return this.altBgResId;
	}

	static {
		byId = new HashMap<Integer, DeviceColor>();
		for (DeviceColor color : values()) {
			byId.put(Integer.valueOf(color.getId()), color);
		}
	}

	/**
	 * Only the last character counts: digits 0 to 7 map to fixed colors, and anything else, such
	 * as 8, 9 or a hex letter, gives BLUE. Example: an address ending in 7 gives ORANGE, and one
	 * ending in F gives BLUE. An empty string throws StringIndexOutOfBoundsException.
	 */
	public static DeviceColor fromAddressSuffix(String address) {
		char subChar = address.charAt(address.length() - 1);

		if (subChar == '0')
			return RED;
		if (subChar == '1')
			return YELLOW;
		if (subChar == '2')
			return BLUE;
		if (subChar == '3')
			return BLACK;
		if (subChar == '4')
			return WHITE;
		if (subChar == '5')
			return GREEN;
		if (subChar == '6')
			return PINK;
		if (subChar == '7') {
			return ORANGE;
		}

		return BLUE;
	}
}
