/*
 * Fetches input suggestions for a keyword and city away from the caller's thread. requestInputtips
 * rejects a null or empty keyword, then starts a RequestThread that runs the request with settings
 * taken from the application context. Once the request has run, the thread's finally block posts
 * one Message to the shared handler, which forwards it to the listener.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ContextInitializer;
import com.amap.api.services.core.CoreUtil;

import java.util.List;

public final class Inputtips
{
  Context context;
  Handler handler;
  InputtipsListener listener;

  public Inputtips(Context context, InputtipsListener listener)
  {
    // A Handler built without a Looper argument binds to the constructing thread's Looper, so the
    // listener is called back on the thread that created this object.
    this.handler = new InputtipsHandler(this);
    ContextInitializer.initialize(context);
    this.context = context.getApplicationContext();
    this.listener = listener;
  }

  public final void requestInputtips(String keyword, String city)
    throws AMapException
  {
    if ((keyword == null) || (keyword.equals("")))
      throw new AMapException("无效的参数 - IllegalArgumentException");
    // The request runs on a background thread; the result is delivered through the handler.
    new RequestThread(this, keyword, city).start();
  }

  public static abstract interface InputtipsListener
  {
    public abstract void onGetInputtips(List tips, int resultCode);
  }

  static class RequestThread extends Thread
  {
    final Inputtips inputtips;
    final String keyword;
    final String city;

    RequestThread(Inputtips inputtips, String keyword, String city)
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
        // A what of 0 marks success; the handler reads obj only in that case.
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
        this.inputtips.handler.sendMessage(message);
      }
    }
  }
}
