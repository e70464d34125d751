/*
 * Lets Android recreate Groupbuy objects from a Parcel by calling the Groupbuy Parcel constructor,
 * and allocates typed Groupbuy arrays of the requested size when asked.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupbuyCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return createGroupbuy(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return newGroupbuyArray(size);
  }

  public final Groupbuy createGroupbuy(Parcel parcel)
  {
    return new Groupbuy(parcel);
  }

  public final Groupbuy[] newGroupbuyArray(int size)
  {
    return new Groupbuy[size];
  }
}
