package com.qihoo.itag.crash;

import com.a.a.aa;
import com.a.a.u;

final class CrashUploadErrorListener
  implements u
{
  final CrashLogManager manager;

  CrashUploadErrorListener(CrashLogManager manager)
  {
    this.manager = manager;
  }

  /**
   * A failed upload keeps the crash file, so a later uploadCrashLogs call can send it again.
   */
  @Override
  public final void onErrorResponse(aa error)
  {
  }
}
