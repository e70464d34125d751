/*
 * Posted with a 2000 ms delay by DeviceListNotifier.refresh; it reruns that refresh to replace the
 * connected text.
 */
package com.qihoo.itag.notification;

import common.log.Logger;

final class RefreshRunnable
  implements Runnable
{
  @Override
  public final void run()
  {
    Logger.info("NotificationUtils", "刷新状态栏, 以清除寻找成功状态..");
    DeviceListNotifier.refresh();
  }
}
