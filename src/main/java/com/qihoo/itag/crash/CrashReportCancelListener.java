/*
 * Click handler for the crash report screen that only closes that activity; it sends nothing.
 */
package com.qihoo.itag.crash;

import android.view.View;

/**
 * 不上报：关闭提示。
 */
final class CrashReportCancelListener
  implements View.OnClickListener
{
  final CrashReportActivity activity;

  CrashReportCancelListener(CrashReportActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    activity.finish();
  }
}
