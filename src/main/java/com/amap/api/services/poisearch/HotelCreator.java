/*
 * Acts as the Parcelable creator for Hotel: each Parcel becomes a new Hotel through its Parcel
 * constructor, and array requests get an empty Hotel array.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

final class HotelCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return createHotel(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return newHotelArray(size);
  }

  public final Hotel createHotel(Parcel parcel)
  {
    return new Hotel(parcel);
  }

  public final Hotel[] newHotelArray(int size)
  {
    return new Hotel[size];
  }
}
