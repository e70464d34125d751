/*
 * Builds default tag names from a color label and checks whether a name is still a stock name
 * rather than one set by the user.
 */
package com.qihoo.itag.device;

import com.qihoo.itag.util.StringUtils;

/**
 * 
 * @ClassName: DeviceNames
 * 
 * 设备名字
 */
public final class DeviceNames {

	/**
	 * A color with an empty label, such as DISCONNECT, gets the bare name with no suffix.
	 */
	public static String getDefaultName(DeviceColor color) {
		String colorLabel = color.getLabel();
		String name;
		if (StringUtils.isNotBlank(colorLabel)) {
			name = String.format("防丢卫士-%s", colorLabel);
		} else {
			name = "防丢卫士";
		}

		return name;
	}

	/**
	 * Blank names return false. Otherwise the trimmed name matches, ignoring case, if it equals
	 * this color's default name, any DeviceType label or the bare name.
	 */
	public static boolean isDefaultOrKnownName(String name, DeviceColor deviceColor) {
		if (StringUtils.isBlank(name))
			return false;
		boolean isDefaultName = name.trim().equalsIgnoreCase(getDefaultName(deviceColor));
		if (isDefaultName)
			return true;
		DeviceType[] arrayOfDeviceType;
		int j = (arrayOfDeviceType = DeviceType.values()).length;
		for (int i = 0; i < j; i++) {
			DeviceType type = arrayOfDeviceType[i];
			if (name.trim().equalsIgnoreCase(type.getLabel())) {
				return true;
			}
		}
		return name.trim().equalsIgnoreCase("防丢卫士");
	}

}
