/*
 * Group-buy offer from a search result, created from a Parcel and read through getters. The two
 * dates cross the Parcel as text that CoreUtil produces and parses.
 */
package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.CoreUtil;

import java.util.Date;

/**
 * 团购信息：标题、详情、起止时间和链接。日期如 Discount 一样以字符串经 Parcel 传递。
 */
public final class Groupbuy implements Parcelable {
	public static final Parcelable.Creator CREATOR = new GroupbuyCreator();
	private String title;
	private String detail;
	private Date startTime;
	private Date endTime;
	private String url;

	/**
	 * Reads title, detail, start, end, url: the order writeToParcel writes.
	 */
	Groupbuy(Parcel in) {
		title = in.readString();
		detail = in.readString();
		// A null or empty string, or text that CoreUtil cannot parse, leaves the date null.
		startTime = CoreUtil.parseDate(in.readString());
		endTime = CoreUtil.parseDate(in.readString());
		url = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(detail);
		// formatDate keeps only whole seconds, so milliseconds are lost on a round trip. A null
		// date is written as a null string and read back as null.
		out.writeString(CoreUtil.formatDate(startTime));
		out.writeString(CoreUtil.formatDate(endTime));
		out.writeString(url);
	}
}
