/*
 * Records the result of a server-side authorization for one package in the owning service's shared
 * permission map, then writes the whole map to disk. An empty result list, or a first result whose
 * id differs from the request's id, stores an invalid-permission entry for the package instead.
 */
package com.qihoo360.accounts.svc.svc;

import com.qihoo360.accounts.core.auth.CSAuth.IAuthListener;
import com.qihoo360.accounts.core.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.core.auth.p.model.CsAuthServer;
import com.qihoo360.accounts.extra.AppPermissionInfo;

import java.util.List;

class AuthClientListener implements IAuthListener {
    final QihooServiceManagerService owner;
    /**
     * The single entry sent to the server; its id and pkg tie the answer back to one package.
     */
    private CsAuthServer mAuthApp  = null;

    public AuthClientListener(QihooServiceManagerService service, CsAuthServer auth) {
        owner = service;
        mAuthApp = auth;
    }

    @Override
    public void onAuthSuccess(List authList) {
        AppPermissionInfo info;
        if (authList != null && authList.size() > 0) {
            CsAuthResult result = (CsAuthResult) authList.get(0);
            // The request id is target.hashCode(), so a result carrying any other id is treated as
            // a denial.
            if (mAuthApp.id != result.id) {
                handlePermissionDeny();
                return;
            }

            info = new AppPermissionInfo(result.id, result.flags, result.values, result.body);
            owner.mPermissionMap.put(mAuthApp.pkg, info);
            owner.saveClientList(owner.mContext, owner.mPermissionMap);
        }
        else {
            handlePermissionDeny();
        }
    }

    @Override
    public void onAuthFailed(int code, int remainTimes, String msg) {
    }

    private void handlePermissionDeny() {
        AppPermissionInfo info = AppPermissionInfo.createInvalidPermission(mAuthApp.pkg);
        owner.mPermissionMap.put(mAuthApp.pkg, info);
        owner.saveClientList(owner.mContext, owner.mPermissionMap);
    }
}
