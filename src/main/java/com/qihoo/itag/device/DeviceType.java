/*
 * Maps the numeric category code that DeviceManager.uploadDevice sends to the server to a category
 * with its label and three icon resources. fromCode turns a code back into its category.
 */
package com.qihoo.itag.device;

import com.qihoo.itag.R;

import java.util.HashMap;
import java.util.Map;

public enum DeviceType {
	/**
	 * The codes are 1, 2, 4, 5, 6 and 7, and no category has code 3. Declaration order, which
	 * values() follows, is not code order.
	 */
	OTHER(
		5,
		"其它",
		R.drawable.device_icon_other_white,
		R.drawable.notify_icon_tag,
		R.drawable.device_icon_other_gray
	),
	KEY(
		1,
		"钥匙",
		R.drawable.device_icon_key_white,
		R.drawable.notify_icon_keys,
		R.drawable.device_icon_key_gray
	),
	WALLET(
		2,
		"钱包",
		R.drawable.device_icon_wallet_white,
		R.drawable.notify_icon_wallet,
		R.drawable.device_icon_wallet_gray
	),
	CARD(
		7,
		"工卡",
		R.drawable.device_icon_card_white,
		R.drawable.notify_icon_card,
		R.drawable.device_icon_card_white
	),
	PET(
		4,
		"宠物",
		R.drawable.device_icon_pet_white,
		R.drawable.notify_icon_pet,
		R.drawable.device_icon_pet_gray
	),
	PILL(
		6,
		"药",
		R.drawable.device_icon_pill_white,
		R.drawable.notify_icon_pill,
		R.drawable.device_icon_pill_white
	);

	private int code;
	private String label;
	private int whiteIconRes;
	private int notifyIconRes;
	private int grayIconRes;

	DeviceType(int code, String label, int whiteIconRes, int notifyIconRes, int grayIconRes) {
		this.code = code;
		this.label = label;
		this.whiteIconRes = whiteIconRes;
		this.notifyIconRes = notifyIconRes;
		this.grayIconRes = grayIconRes;
	}

	public final int getCode() {
		return code;
	}

	public final String getLabel() {
		return label;
	}

	public final int getWhiteIconRes() {
		return whiteIconRes;
	}

	public final int getNotifyIconRes() {
		return notifyIconRes;
	}

	public final int getGrayIconRes() {
		return grayIconRes;
	}

	public static DeviceType fromCode(int typeCode) {
		// Unknown codes such as 3 or 0 give null, so callers must handle a missing category.
		return byCode.containsKey(typeCode) ? (DeviceType) byCode.get(typeCode) : null;
	}

	// 类型代码到类型的映射表
	public static Map byCode = new HashMap();

	// 静态初始化块, 初始化映射表
	static {
		// Runs after the enum constants and the byCode initializer, in textual order, so the map
		// already exists when it is filled.
		for (DeviceType code : values()) {
			byCode.put(code.code, code);
		}
	}

}
