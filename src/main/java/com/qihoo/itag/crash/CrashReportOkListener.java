/*
 * Confirm-button handler: calls uploadCrashLogs, then finishes the activity without waiting for
 * the upload's success or error listener.
 */
package com.qihoo.itag.crash;

import android.view.View;

/**
 * 上报：上传最新的崩溃日志，然后关闭提示。
 */
final class CrashReportOkListener
  implements View.OnClickListener
{
  final CrashReportActivity activity;

  CrashReportOkListener(CrashReportActivity activity)
  {  
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v){
    CrashLogManager.getInstance().uploadCrashLogs();
    activity.finish();
  }
}
