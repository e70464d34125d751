/*
 * Runs on the handler's thread and passes each request outcome to the listener if one is set: the
 * tip list when what is 0, otherwise null with the error code.
 */
package com.amap.api.services.help;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class InputtipsHandler extends Handler
{
  final Inputtips inputtips;

  InputtipsHandler(Inputtips inputtips)
  {
    this.inputtips = inputtips;
  }

  public void handleMessage(Message message)
  {
    if (this.inputtips.listener != null)
    {
      List tips = null;
      if (message.what == 0)
        tips = (List)message.obj;
      this.inputtips.listener.onGetInputtips(tips, message.what);
    }
  }
}
