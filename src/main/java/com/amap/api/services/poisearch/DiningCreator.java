/*
 * Supplies Dining objects to Android's Parcel machinery: createFromParcel calls the Dining Parcel
 * constructor, and newArray returns an empty typed Dining array of the requested size.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

final class DiningCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return createDining(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return newDiningArray(size);
  }

  public final Dining createDining(Parcel parcel)
  {
    return new Dining(parcel);
  }

  public final Dining[] newDiningArray(int size)
  {
    return new Dining[size];
  }
}
