/*
 * Holds one discount offer for a point of interest: title, detail text, validity period, sold
 * count, photos, a link and its provider. Fields are filled either through the protected setters
 * or from a Parcel, and the two dates travel through the Parcel as strings converted by CoreUtil.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.CoreUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class Discount
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new DiscountCreator();
  private String detail;
  private Date endTime;
  /**
   * Starts empty so addPhotos and initPhotos can add entries before any list is supplied; the
   * Parcel constructor replaces it with a new list.
   */
  private List photos = new ArrayList();
  private String provider;
  private int soldCount;
  private Date startTime;
  private String title;
  private String url;

  protected Discount()
  {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
   * mirrored in the other.
   */
  public Discount(Parcel parcel)
  {
    this.title = parcel.readString();
    this.detail = parcel.readString();
    this.startTime = CoreUtil.parseDate(parcel.readString());
    this.endTime = CoreUtil.parseDate(parcel.readString());
    this.soldCount = parcel.readInt();
    // Reads the photo list written by writeTypedList, rebuilding each entry through Photo.CREATOR.
    this.photos = parcel.createTypedArrayList(Photo.CREATOR);
    this.url = parcel.readString();
    this.provider = parcel.readString();
  }

  protected final void addPhotos(Photo photo)
  {
    this.photos.add(photo);
  }

  public final int describeContents()
  {
    return 0;
  }

  public final String getDetail()
  {
    return this.detail;
  }

  public final Date getEndTime()
  {
    return this.endTime;
  }

  /**
   * Returns the internal list itself, so changes made by the caller show up in this object.
   */
  public final List getPhotos()
  {
    return this.photos;
  }

  public final String getProvider()
  {
    return this.provider;
  }

  public final int getSoldCount()
  {
    return this.soldCount;
  }

  public final Date getStartTime()
  {
    return this.startTime;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final String getUrl()
  {
    return this.url;
  }

  protected final void initPhotos(List list)
  {
    // A null or empty argument leaves the current photos untouched; otherwise the old entries are
    // cleared and replaced in order, so three old photos and a two-element list leave two.
    if ((list == null) || (list.size() == 0))
      return;
    this.photos.clear();
    Iterator iterator = list.iterator();
    while (iterator.hasNext())
      this.photos.add((Photo)iterator.next());
  }

  protected final void setDetail(String detail)
  {
    this.detail = detail;
  }

  protected final void setEndTime(Date endTime)
  {
    this.endTime = endTime;
  }

  protected final void setProvider(String provider)
  {
    this.provider = provider;
  }

  protected final void setSoldCount(int soldCount)
  {
    this.soldCount = soldCount;
  }

  protected final void setStartTime(Date startTime)
  {
    this.startTime = startTime;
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
   * Write order must match the Parcel constructor: title, detail, start, end, sold count, photos,
   * url, provider.
   */
  public final void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.title);
    parcel.writeString(this.detail);
    parcel.writeString(CoreUtil.formatDate(this.startTime));
    parcel.writeString(CoreUtil.formatDate(this.endTime));
    parcel.writeInt(this.soldCount);
    parcel.writeTypedList(this.photos);
    parcel.writeString(this.url);
    parcel.writeString(this.provider);
  }
}
