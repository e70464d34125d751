/*
 * Serves as the Parcelable creator for Tip, building each instance with its Parcel constructor and
 * allocating Tip arrays; the untyped methods forward to the typed ones.
 */
package com.amap.api.services.help;

import android.os.Parcel;
import android.os.Parcelable;

final class TipCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return createTip(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return newTipArray(size);
  }

  public final Tip createTip(Parcel parcel)
  {
    return new Tip(parcel);
  }

  public final Tip[] newTipArray(int size)
  {
    return new Tip[size];
  }
}
