package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ContextInitializer;

public final class Inputtips
{
  Context context;
  Handler handler;
  Inputtips$InputtipsListener listener;

  public Inputtips(Context context, Inputtips$InputtipsListener listener)
  {
    // The handler is bound to the Looper of the constructing thread, so results arrive on that
    // thread, and that thread must have a Looper.
    this.handler = new InputtipsHandler(this);
    ContextInitializer.initialize(context);
    // Only the application context is kept after initialization.
    this.context = context.getApplicationContext();
    this.listener = listener;
  }

  public final void requestInputtips(String keyword, String city)
    throws AMapException
  {
    if ((keyword == null) || (keyword.equals("")))
      throw new AMapException("无效的参数 - IllegalArgumentException");
    // The request runs on a background thread; the result is delivered through the handler.
    new Inputtips$1(this, keyword, city).start();
  }
}
