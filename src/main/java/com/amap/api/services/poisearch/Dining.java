/*
 * Restaurant detail for a search result, holding cuisines, rating and intro as plain strings. It
 * is created only from a Parcel within the package and is read-only to callers.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 餐饮的详细信息：菜系、评分和简介。
 */
public final class Dining implements Parcelable {
	public static final Parcelable.Creator CREATOR = new DiningCreator();
	private String cuisines;
	private String rating;
	private String intro;

	/**
	 * Reads cuisines, rating, intro: the order writeToParcel writes.
	 */
	Dining(Parcel in) {
		cuisines = in.readString();
		rating = in.readString();
		intro = in.readString();
	}

	public String getCuisines() {
		return cuisines;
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
		// Three strings are written in a fixed order. Reordering these writes without changing the
		// constructor's reads to match would silently swap fields.
		out.writeString(cuisines);
		out.writeString(rating);
		out.writeString(intro);
	}
}
