/*
 * Hotel detail for a search result: star level, rating and intro, kept as text. It is created from
 * a Parcel inside the package and exposed read-only.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 酒店的详细信息：星级、评分和简介。
 */
public final class Hotel implements Parcelable {
	public static final Parcelable.Creator CREATOR = new HotelCreator();
	/**
	 * The star level is a String, not a number, so its format is whatever the Parcel held.
	 */
	private String star;
	private String rating;
	private String intro;

	/**
	 * Reads star, rating, intro: the order writeToParcel writes.
	 */
	Hotel(Parcel in) {
		star = in.readString();
		rating = in.readString();
		intro = in.readString();
	}

	public String getStar() {
		return star;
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
		out.writeString(star);
		out.writeString(rating);
		out.writeString(intro);
	}
}
