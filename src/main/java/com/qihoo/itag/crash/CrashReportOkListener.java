package com.qihoo.itag.crash;

import android.view.View;

/**
 * Keeps a reference to its activity. A click has no effect.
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
  public final void onClick(View v){}
}
