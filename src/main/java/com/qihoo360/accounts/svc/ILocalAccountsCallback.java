/*
 * Contract for a host-side account backup: list, save, delete and test for saved QihooAccount
 * records, each call given the Context to use.
 */
package com.qihoo360.accounts.svc;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;

public interface ILocalAccountsCallback {
    
    public QihooAccount[] getSavedAccounts(Context context);
    public void addAccount(Context context, QihooAccount account);
    public void removeAccount(Context context, QihooAccount account);
    public boolean isAccountSaved(Context context, QihooAccount account);

}
