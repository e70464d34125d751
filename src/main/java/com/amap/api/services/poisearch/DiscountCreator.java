/*
 * Lets Android recreate Discount objects from a Parcel by calling the Discount Parcel constructor,
 * and allocates typed Discount arrays of the requested size when asked.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

final class DiscountCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return createDiscount(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return newDiscountArray(size);
  }

  public final Discount createDiscount(Parcel parcel)
  {
    return new Discount(parcel);
  }

  public final Discount[] newDiscountArray(int size)
  {
    return new Discount[size];
  }
}
