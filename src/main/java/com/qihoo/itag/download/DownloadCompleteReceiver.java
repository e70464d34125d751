/*
 * Handles the system download-complete broadcast for one expected file. It finds the file by name
 * in the public Downloads directory, compares the file's MD5 with the expected value and, on a
 * match, opens the package installer. The context, file name and MD5 are fixed at construction, so
 * each download needs its own receiver. Once a hash has been computed, matching or not, the
 * Bluetooth service is asked to remove the download listener.
 */
package com.qihoo.itag.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.qihoo.itag.service.BluetoothLeService;
import com.qihoo.itag.util.HashUtil;

import java.io.File;
import java.io.IOException;

import common.log.Logger;

/**
 * 下载完成回调: 校验文件MD5, 通过后启动安装
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    private Context context;

    private String fileName;

    private String expectedMd5;

    public DownloadCompleteReceiver(Context context, String fileName, String expectedMd5) {
        this.context = context;
        this.fileName = fileName;
        this.expectedMd5 = expectedMd5;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("DownloadTrigger", String.format("action=%s", intent.getAction()));
        // Only the action is checked, not the download id, so any finished download triggers
        // verification of this file.
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // 检验文件
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            try {
                String md5 = HashUtil.getFileMd5(file);
                Logger.debug("DownloadTrigger", String.format("file=%s,md5=%s", file.getAbsolutePath(), md5));
                if (md5.equals(expectedMd5)) {
                    // 跳出安装程序
                    Toast.makeText(context, "文件检验完成, 准备安装", Toast.LENGTH_SHORT).show();
                    // The installer is started from the constructor's context;
                    // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context launch it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    this.context.startActivity(i);
                } else {
                    Toast.makeText(context, "文件检验失败", Toast.LENGTH_LONG).show();
                }
                // Skipped when hashing throws IOException, so removing the listener only follows a
                // completed check.
                BluetoothLeService.startServiceWithAction(context, "com.qihoo.itag.bleService.REMOVE_DOWNLOAD_APK_LISTENER");
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "文件检验失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
