/*
 * Acts as the Parcelable creator for Photo: each Parcel becomes a new Photo through its Parcel
 * constructor, and array requests get an empty Photo array.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

final class PhotoCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return createPhoto(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return newPhotoArray(size);
  }

  public final Photo createPhoto(Parcel parcel)
  {
    return new Photo(parcel);
  }

  public final Photo[] newPhotoArray(int size)
  {
    return new Photo[size];
  }
}
