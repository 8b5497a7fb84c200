/*
 * Parcelable name and url pair, so a notice image can pass through an Intent or Bundle.
 */
package com.android.KnowingLife.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a notice, handed to NoticeImageActivity.
 */
public class NoticeImage implements Parcelable {
	private String name;
	private String url;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads name then url, so the write order here must match it; a new field
		// goes at the same place in both.
		dest.writeString(name);
		dest.writeString(url);
	}
	public static final Creator<NoticeImage> CREATOR = new Creator<NoticeImage>() {
		@Override
		public NoticeImage createFromParcel(Parcel source) {
			NoticeImage image = new NoticeImage();
			image.name = source.readString();
			image.url = source.readString();
			return image;
		}
		@Override
		public NoticeImage[] newArray(int size) {
			return new NoticeImage[size];
		}
	};
}
