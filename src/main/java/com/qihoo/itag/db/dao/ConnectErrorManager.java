/*
 * Stores, removes and lists connection-error records through a single ORMLite DAO. The DAO is held
 * by an instance created eagerly and is fetched from the application's database helper when the
 * class loads. If the fetch fails, dao is null, so writes return -1 and the query returns null.
 * SQL errors are printed and give the same results.
 */
package com.qihoo.itag.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.qihoo.itag.MainApplication;
import com.qihoo.itag.db.table.ConnectError;

import java.sql.SQLException;
import java.util.List;

public final class ConnectErrorManager {
  
	private static ConnectErrorManager instance = new ConnectErrorManager();

	private Dao dao;

  private ConnectErrorManager() {
  	try {
			dao = MainApplication.getDatabaseHelper().getDao(ConnectError.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
  }

  public static ConnectErrorManager getInstance() {
      return instance;
  }
  
  public final int addError(ConnectError error){
      int result = -1;
      if(dao != null){
      	try {
      		result = dao.create(error);
      	} catch (SQLException e) {
      		e.printStackTrace();
      	}
      }
      return result;
  }
  
  public final int deleteError(int id) {
    	int result = -1;
    	try {
    		if(dao != null) {
    			DeleteBuilder<ConnectError, Integer> builder = dao.deleteBuilder();
    			// Matches on the generated _id, so the result is 1 for an existing row and 0 for
    			// an unknown id.
    			builder.where().eq(ConnectError.ID, id);
    			result = builder.delete();
    		}
    	} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
  
  public final List<ConnectError> queryUnactivated(){
      List<ConnectError> errors = null;
      try {
    	  if(dao != null){
    		  QueryBuilder<ConnectError, Integer> builder = dao.queryBuilder();
    		  // Selects records whose activate column is 0. An empty list means there are none,
    		  // while null means there is no DAO or the query failed.
    		  Where<ConnectError, Integer> where = builder.where(); 
    		  where.eq(ConnectError.ACTIVATE, 0);
    		  errors = builder.query();
    	  }
      } catch (SQLException e) {
			e.printStackTrace();
	  }
      return errors;
  }

}
