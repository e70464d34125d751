/*
 * Queues a file download with the system DownloadManager, allowed only over Wi-Fi and saved under
 * the given name in the public Downloads directory. enqueue is static, so the single constant INS
 * is not needed to call it.
 */
package com.qihoo.itag.download;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.util.StringChecker;

public enum DownloadHelper {

    INS;

    /**
     * @param title    下载通知标题
     * @param url      下载URL
     * @param fileName 保存到下载目录的文件名
     */
    @SuppressWarnings("deprecation")
    public static void enqueue(String title, String url, String fileName) {
        DownloadManager manager = (DownloadManager) MainApplication.getInstance().getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Request request = new Request(Uri.parse(url));
        // A null or blank title leaves the request title unset.
        if (StringChecker.isNotBlank(title)) {
            request.setTitle(title);
        }
        if (StringChecker.isNotBlank(null)) {
            request.setDescription(null);
        }
        request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        manager.enqueue(request);
    }
}
