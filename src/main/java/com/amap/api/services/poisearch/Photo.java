/*
 * Holds a titled photo URL that can be passed through an Android Parcel; CREATOR rebuilds it with
 * the Parcel constructor, which reads title then url, the same order writeToParcel writes them.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

public final class Photo
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new PhotoCreator();
  private String title;
  private String url;

  protected Photo()
  {
  }

  protected Photo(String title, String url)
  {
    this.title = title;
    this.url = url;
  }

  public Photo(Parcel parcel)
  {
    this.title = parcel.readString();
    this.url = parcel.readString();
  }

  public final int describeContents()
  {
    return 0;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final String getUrl()
  {
    return this.url;
  }

  protected final void setTitle(String title)
  {
    this.title = title;
  }

  protected final void setUrl(String url)
  {
    this.url = url;
  }

  /**
   * Order must stay title then url to match the Parcel constructor.
   */
  public final void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.title);
    parcel.writeString(this.url);
  }
}
