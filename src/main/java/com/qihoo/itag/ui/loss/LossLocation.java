/*
 * Value object for where and when a device was lost: longitude, latitude, an address string and a
 * millisecond timestamp. It converts to and from JSON using the same four keys, longitude,
 * latitude, address and time.
 */
package com.qihoo.itag.ui.loss;

import android.text.TextUtils;

import common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class LossLocation {
	// 防丢位置经纬度
	private double longitude=255.0;
	/**
	 * 255.0 is the initial value of both coordinates; LossMapActivity treats the pair 255.0, 255.0
	 * as no position and does not open the map.
	 */
	private double latitude=255.0;
	// 防丢设备地址
	private String address;
	// 防丢丢失时间点
	private long time;

	public LossLocation(double longitude, double latitude, String address,
			long time) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.time = time;
	}
	public double getLongitude() {
		return longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public String getAddress() {
		return address;
	}
	public long getTime() {
		return time;
	}
	/**
	 * 将防丢信息转换为JSON
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("longitude", longitude);
			json.put("latitude", latitude);
			json.put("address", address);
			json.put("time", time);
		} catch (JSONException e) {
            Logger.log("GATT", "parseObjectToJson error:"+e.toString());
			e.printStackTrace();
		}

		return json;
	}
	public static LossLocation fromJson(String locationJson) {
		// Null or empty input returns null without any parsing.
		if (TextUtils.isEmpty(locationJson)) {
			return null;
		}
		LossLocation location = null;
		try {
			JSONObject json = new JSONObject(locationJson);
			double longitude = json.getDouble("longitude");
			double latitude = json.getDouble("latitude");
			String address = json.getString("address");
			long time = json.getLong("time");
			location = new LossLocation(longitude, latitude, address, time);
		} catch (JSONException e) {
            Logger.log("GATT", "parseJsonToObject error:"+e.toString());
			e.printStackTrace();
			location = null;
		}

		return location;
	}
	
}
