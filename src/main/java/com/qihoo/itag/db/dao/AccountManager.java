/*
 * Reads and writes account rows through one ORMLite DAO, shared by a single instance that is built
 * eagerly. The DAO is fetched from the application's database helper when the class loads, so that
 * helper must be ready before getInstance is first called. If the fetch fails, dao stays null and
 * every method returns its fallback: -1, an empty string or null. SQL errors are printed and give
 * the same fallbacks.
 */
package com.qihoo.itag.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.qihoo.itag.MainApplication;
import com.qihoo.itag.db.table.Account;

import java.sql.SQLException;
import java.util.List;

public final class AccountManager {
  
	private static AccountManager instance = new AccountManager();
	private Dao dao;

  private AccountManager() {
  	try {
			dao = MainApplication.getDatabaseHelper().getDao(Account.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
  }

  public static AccountManager getInstance() {
      return instance;
  }
  
  public final int addAccount(Account info){
      int result = -1;
      if(dao != null){
      	try {
      		// Returns the number of rows inserted, normally 1.
      		result = dao.create(info);
      	} catch (SQLException e) {
      		e.printStackTrace();
      	}
      }
      return result;
  }
  
  public final int deleteAccounts() {
  	int result = -1;
  	try {
  		if(dao != null) {
  			// No where clause is set, so this removes every account row and returns how many were
  			// deleted.
  			result = dao.deleteBuilder().delete();
  		}
  	} catch (SQLException e) {
			e.printStackTrace();
		}
  	
  	return result;
  }
    
  public final String getFirstT() {
  	Account acct = null;
  	try {
  		if (dao != null) {
  			QueryBuilder<Account, String> statementBuilder = dao.queryBuilder();
	    	// Only the t column is selected, so the returned Account carries t while its other
	    	// fields keep their defaults.
	    	statementBuilder.selectColumns("t");
	    	acct = (Account) statementBuilder.queryForFirst();
  		}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return acct == null ? "" : acct.getT();
  }
  
  public final String getFirstQ() {
  	Account acct = null;
  	try {
  		if (dao != null) {
  			QueryBuilder<Account, String> statementBuilder = dao.queryBuilder();
	    	statementBuilder.selectColumns("q");
	    	acct = (Account) statementBuilder.queryForFirst();
  		}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return acct == null ? "" : acct.getQ();
  }
  
  public final String getFirstToken() {
  	Account acct = null;
  	try {
  		if (dao != null) {
  			QueryBuilder<Account, String> statementBuilder = dao.queryBuilder();
	    	// Unlike the two methods above, this reads all columns of the first row.
	    	acct = (Account) statementBuilder.queryForFirst();
  		}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return acct == null ? "" : acct.getToken();
  }
  
  private List queryAll() {
  	List tips = null;
		try {
			if (dao != null) {
				QueryBuilder<Account, String> statementBuilder = dao.queryBuilder();
				tips = statementBuilder.query();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tips;
  }
  
  public final Account getFirstAccount() {
  	Account result = null;
  	List accounts = queryAll();
  	// An empty table and a failed query both give null.
  	if (accounts != null && accounts.size() > 0) {
  		result = (Account) accounts.get(0);
  	}
  	return result;
  }

}
