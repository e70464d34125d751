/*
 * Thread that starts CrashReportActivity from the application context. FLAG_ACTIVITY_NEW_TASK is
 * required because a context that is not an Activity cannot otherwise start an activity.
 */
package com.qihoo.itag.crash;

import android.content.Context;
import android.content.Intent;

import com.qihoo.itag.MainApplication;

/**
 * 崩溃后、进程被杀之前（3 秒内）打开 CrashReportActivity，询问是否上报异常信息。
 */
final class CrashReportThread extends Thread
{
  final CrashHandler handler;

  CrashReportThread(CrashHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    Context context = MainApplication.getInstance().getAppContext();
    Intent intent = new Intent(context, CrashReportActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
