package com.amap.api.services.help;

import android.os.Message;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.CoreUtil;

import java.util.List;

class Inputtips$1 extends Thread
{
  final Inputtips inputtips;
  final String keyword;
  final String city;

  Inputtips$1(Inputtips inputtips, String keyword, String city)
  {
    this.inputtips = inputtips;
    this.keyword = keyword;
    this.city = city;
  }

  public void run()
  {
    InputtipsRequest request = new InputtipsRequest(new InputtipsQuery(this.keyword, this.city), CoreUtil.getRequestSetting(this.inputtips.context));
    Message message = new Message();
    try
    {
      List tips = (List)request.execute();
      message.obj = tips;
      // Result code 0 marks success. On AMapException the code is the exception's error code and
      // obj stays null.
      message.what = 0;
      return;
    }
    catch (AMapException e)
    {
      message.what = e.getErrorCode();
      return;
    }
    finally
    {
      // This runs on every path, so each request sends exactly one message to the handler.
      this.inputtips.handler.sendMessage(message);
    }
  }
}
