package com.amap.api.services.help;

import java.util.List;

/**
 * Receives input tips; tips is null unless resultCode is 0.
 */
public abstract interface Inputtips$InputtipsListener
{
  public abstract void onGetInputtips(List tips, int resultCode);
}
