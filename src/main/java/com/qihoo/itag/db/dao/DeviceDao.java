/*
 * Persists tag device rows and scopes every lookup and update to the signed-in user by also
 * matching the qid from UserSession. saveDevice calls findByAddress to choose between inserting a
 * new row and marking an existing one locked through updateDevice. The list queries each combine
 * the user filter with locked = 1 and one more condition. If getting the DAO fails when the class
 * loads, the guarded methods return -1 or null.
 */
package com.qihoo.itag.db.dao;

import android.content.ContentValues;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.qihoo.itag.MainApplication;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.db.table.Device;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public final class DeviceDao {
  
	private static DeviceDao instance = new DeviceDao();
	private Dao dao;

  private DeviceDao() {
  	try {
			dao = MainApplication.getDatabaseHelper().getDao(Device.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
  }

  public static DeviceDao getInstance() {
      return instance;
  }
  
  public final int saveDevice(Device info){
      int result = -1;
      // The lookup matches address and current qid, so an address saved under another qid counts
      // as new.
      Device device = findByAddress(info.address);
      if(dao != null && device == null){
      	try {
      		// Stamps the row with the current user before the insert, so later qid-filtered
      		// queries find it.
      		info.qid = UserSession.getQid();
      		result = dao.create(info);
      	} catch (SQLException e) {
      		e.printStackTrace();
      	}
      } else if (device != null) {
      	// An existing device only gets locked = 1; the other fields of info are not written, and
      	// this branch returns -1.
      	ContentValues cv = new ContentValues();
      	cv.put(Device.LOCKED, 1);
      	updateDevice(info.address, cv);
      }
      return result;
  }
  
  public final int updateDevice(String address, ContentValues cv) {
  	int result = -1;
  	try {
  		UpdateBuilder<Device, String> builder = dao.updateBuilder();
  		// where.and() joins the clauses on either side, giving WHERE address = ? AND qid = ?.
  		Where<Device, String> where = builder.where();
  		where.eq(Device.ADDRESS, address);
  		where.and();
  		where.eq(Device.QID, UserSession.getQid());
  		Set<String> keys = cv.keySet();
  		// Each key is used as a column name and its value as the new value. For example, cv
  		// {locked: 1} becomes SET locked = 1 on the matching rows, and the result is the count of
  		// rows changed.
  		for(String key : keys) {
  			builder.updateColumnValue(key, cv.get(key));
  		}
  		result = builder.update();
  	} catch(SQLException e) {
  		e.printStackTrace();
  	}
  	
  	return result;
  }
  
  public final Device findByAddress(String address) {
  	Device result = null;
  	try {
  		if (dao != null) {
  			QueryBuilder<Device, String> statementBuilder = dao.queryBuilder();
  			Where<Device, String> where = statementBuilder.where();
  			where.eq(Device.ADDRESS, address);
  			where.and();
  			where.eq(Device.QID, UserSession.getQid());
  			// Returns the first matching row, or null when there is none.
  			result = where.queryForFirst();
  		}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
  	return result;
  }
  
  public final List<Device> queryLocked(){
	  List<Device> tips = null;
	  try {
		  if(dao != null){
			  QueryBuilder<Device, String> statementBuilder = dao.queryBuilder();
			  Where<Device, String> where = statementBuilder.where();
			  where.eq(Device.QID, UserSession.getQid());
			  where.and();
			  where.eq(Device.LOCKED, 1);
			  tips = statementBuilder.query();
		  }
	  } catch (SQLException e) {
			e.printStackTrace();
	  }
	  return tips;
  }

  public final List<Device> queryLowBatteryLocked(){
	  List<Device> tips = null;
	  try {
		  if(dao != null){
			  QueryBuilder<Device, String> statementBuilder = dao.queryBuilder();
			  // The battery test is inclusive: a reading of 5 matches, 6 does not.
			  Where<Device, String> where = statementBuilder.where();
			  where.eq(Device.QID, UserSession.getQid());
			  where.and();
			  where.le(Device.BATTERY, 5);
			  where.and();
			  where.eq(Device.LOCKED, 1);
			  tips = statementBuilder.query();
		  }
	  } catch (SQLException e) {
			e.printStackTrace();
	  }
	  return tips;
  }
  
  public final List<Device> queryInactiveLocked(){
	  List<Device> tips = null;
	  try {
		  if(dao != null){
			  QueryBuilder<Device, String> statementBuilder = dao.queryBuilder();
			  // Rows that existed before the activate column was added carry 0 from its migration
			  // default, so they match here.
			  Where<Device, String> where = statementBuilder.where();
			  where.eq(Device.QID, UserSession.getQid());
			  where.and();
			  where.eq(Device.ACTIVATE, 0);
			  where.and();
			  where.eq(Device.LOCKED, 1);
			  tips = statementBuilder.query();
		  }
	  } catch (SQLException e) {
			e.printStackTrace();
	  }
	  return tips;
  }
}
