/*
 * Maps one connection-error record to an ORMLite table with a generated _id and an indexed
 * address. The string constants are column names, used in query clauses such as
 * ConnectErrorManager's _id and activate filters.
 */
package com.qihoo.itag.db.table;

import com.j256.ormlite.field.DatabaseField;

public class ConnectError {
	public static final String ID = "_id";
	public static final String ADDRESS = "address";
	public static final String VERSION = "vesion";
	public static final String ERROR = "error";
	public static final String SETP = "step";
	public static final String ACTIVATE = "activate"; 
	
	@DatabaseField(generatedId = true)
	public int _id;
	
	@DatabaseField(index = true)
	public String address;
	
	@DatabaseField
	public double version;
	
	@DatabaseField
	public String error;
	
	@DatabaseField
	public String step;
	
	@DatabaseField
	public int activate;
}
