/*
 * Carries an error code given at construction, with -1 meaning not initialized, plus an app list
 * this class does not set.
 */
package com.qihoo360.accounts.core.auth.p.model;

import java.util.List;

public class AuthInfo extends GeneralInfo {
    public static final int NOT_INITIALIZE = -1;
	
    public List mAppList;
    
	public AuthInfo(int errno) {
		this.errno = errno;
	}
}
