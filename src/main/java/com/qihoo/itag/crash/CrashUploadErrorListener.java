/*
 * Error callback for crash-log uploads; it does nothing, so after a failed upload the log file
 * stays on disk.
 */
package com.qihoo.itag.crash;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CrashUploadErrorListener
  implements Response.ErrorListener
{
  final CrashLogManager manager;

  CrashUploadErrorListener(CrashLogManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onErrorResponse(VolleyError error)
  {
  }
}
