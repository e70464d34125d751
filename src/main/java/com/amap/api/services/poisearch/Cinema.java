/*
 * Cinema detail for a search result, keeping its rating and intro as text. It is created only from
 * a Parcel and exposed through getters.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 影院的详细信息：评分和简介。
 */
public final class Cinema implements Parcelable {
	public static final Parcelable.Creator CREATOR = new CinemaCreator();
	private String rating;
	private String intro;

	/**
	 * Reads rating, intro: the order writeToParcel writes.
	 */
	Cinema(Parcel in) {
		rating = in.readString();
		intro = in.readString();
	}

	public String getRating() {
		return rating;
	}

	public String getIntro() {
		return intro;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The rating stays a String, so no number parsing happens on either side of the Parcel.
		out.writeString(rating);
		out.writeString(intro);
	}
}
