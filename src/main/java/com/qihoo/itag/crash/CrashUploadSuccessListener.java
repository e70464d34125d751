/*
 * On a successful upload response, deletes the uploaded crash log by its full path, so the next
 * uploadCrashLogs call picks the newest remaining file.
 */
package com.qihoo.itag.crash;

import com.android.volley.Response;

import java.io.File;

final class CrashUploadSuccessListener
  implements Response.Listener
{
  final CrashLogManager manager;
  final String filePath;

  CrashUploadSuccessListener(CrashLogManager manager, String filePath)
  {
    this.manager = manager;
    this.filePath = filePath;
  }

  @Override
  public final void onResponse(Object response)
  {
    File file = new File(this.filePath);
    if (file.exists())
      file.delete();
  }
}
