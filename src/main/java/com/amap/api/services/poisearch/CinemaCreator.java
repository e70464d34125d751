/*
 * Supplies Cinema objects to Android's Parcel machinery: createFromParcel calls the Cinema Parcel
 * constructor, and newArray returns an empty typed Cinema array of the requested size.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

final class CinemaCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return createCinema(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return newCinemaArray(size);
  }

  public final Cinema createCinema(Parcel parcel)
  {
    return new Cinema(parcel);
  }

  public final Cinema[] newCinemaArray(int size)
  {
    return new Cinema[size];
  }
}
