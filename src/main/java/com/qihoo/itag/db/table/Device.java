/*
 * Maps one tag device to an ORMLite row. The string constants name its columns for query clauses
 * and for the ALTER TABLE migrations in DatabaseHelper. Each constant matches its field's name,
 * which is the column name ORMLite uses.
 */
package com.qihoo.itag.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.qihoo.itag.ui.loss.LossLocation;

public class Device {
	public static final String ID = "_id";
	public static final String ADDRESS = "address";
	public static final String NAME = "name";
	public static final String COLOR = "color";
	public static final String BATTERY = "battery";
	public static final String LOCATION = "location";
	public static final String LOCKED = "locked";
	public static final String ALARM_SWITCH = "alarm_switch";
	public static final String ALARM_TYPE = "alarm_type";
	public static final String PHOTO_SWITCH = "photo_switch";
	public static final String TYPE = "type";
	public static final String STATUS = "status";
	public static final String DESC = "desc";
	public static final String VERSION = "vesion";
	public static final String QID = "qid";
	public static final String AVOID_DISTURB_TIME = "avoid_diturb_time";
	public static final String REF = "ref";
	public static final String ACTIVATE = "activate";
	@DatabaseField(generatedId = true)
	public int _id;
	
	@DatabaseField(index = true)
	public String address;
	
	@DatabaseField
	public String name;
	
	@DatabaseField
	public int color;
	
	@DatabaseField
	public int battery;
	
	@DatabaseField
	public String location;
	
	public LossLocation locationInfo;
	
	@DatabaseField
	public int type;
	
	/**
	 * DeviceDao treats 1 as locked, both in its queries and in the update saveDevice makes.
	 */
	@DatabaseField
	public int locked;
	
	@DatabaseField
	public int alarm_switch;
	
	@DatabaseField
	public int photo_switch;
	
	/**
	 * DeviceDao sets this from UserSession on insert and filters every query by it.
	 */
	@DatabaseField
	public int qid;
	
	@DatabaseField
	public int status;
	
	@DatabaseField
	public String desc;
	
	@DatabaseField
	public double vesion;
	
	@DatabaseField
	public String avoid_diturb_time;
	
	@DatabaseField
	public String alarm_type;
	
	@DatabaseField
	public int ref;
	
	@DatabaseField
	public int activate;
}
