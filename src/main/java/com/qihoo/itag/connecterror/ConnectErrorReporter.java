/*
 * Uploads stored connection-error records to the server, one request per record. A successful
 * response deletes that record from the local table. Failures are ignored, so the record stays and
 * is sent again on a later reportAllErrors pass.
 */
package com.qihoo.itag.connecterror;

import com.qihoo.itag.db.dao.ConnectErrorManager;
import com.qihoo.itag.db.table.ConnectError;
import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.DeviceConnectErrorRequest;
import com.qihoo.itag.util.AppUtils;

import java.util.List;

/**
 * 将未成功上传的连接信息上传, 成功后从表中删除
 */
public final class ConnectErrorReporter {

    public static void reportError(ConnectError connectError) {
        // 报告错误, 然后将该内容从表中删除
        DeviceConnectErrorRequest request = new DeviceConnectErrorRequest(
                new ReportResponseListener(connectError),
                new NoopErrorListener());
        // The address is sent without colons, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; an
        // empty address becomes null.
        request.btAddress = AppUtils.removeColons(connectError.address);
        request.error = connectError.error;
        request.step = connectError.step;
        request.fdqVersion = connectError.version;
        HttpRequestSender.getInstance().send(request);
    }

    /**
     * 上传数据库中所有未上传的记录
     */
    public static void reportAllErrors() {
        List<ConnectError> list = ConnectErrorManager.getInstance().queryUnactivated();
        if (list != null) {
            for (ConnectError connectError : list) {
                reportError(connectError);
            }
        }
    }
}
