/*
 * Volley success callback bound to one stored connection error. On any response it deletes that
 * record by its _id, so the record is not uploaded again.
 */
package com.qihoo.itag.connecterror;

import android.content.ContentValues;

import com.android.volley.Response;
import com.qihoo.itag.db.dao.ConnectErrorManager;
import com.qihoo.itag.db.table.ConnectError;

/**
 * 成功上传, 回调处理
 */

final class ReportResponseListener implements Response.Listener {

    final ConnectError connectError;

    ReportResponseListener(ConnectError connectError) {
        this.connectError = connectError;
    }

    @Override
    public void onResponse(Object response) {
        ContentValues cv = new ContentValues();
        cv.put("activate", 1);
        ConnectErrorManager.getInstance().deleteError(connectError._id);
    }
}
