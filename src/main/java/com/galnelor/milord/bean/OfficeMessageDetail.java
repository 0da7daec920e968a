/*
 * Parcelable message detail made of four strings, written and read in the same order: contentId,
 * title, imgUrl and content.
 */
package com.galnelor.milord.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 外介短信对象
 * 
 */
public class OfficeMessageDetail implements Parcelable {
	public String contentId;// -- 消息ID
	public String title;// -- 消息标题
	public String imgUrl;// -- 摘要图片URL
	public String content;// 内容

	/**
	 * Only this Parcel constructor is declared, so code outside the package and subclasses gets
	 * instances through CREATOR.
	 */
	protected OfficeMessageDetail(Parcel in) {
		contentId = in.readString();
		title = in.readString();
		imgUrl = in.readString();
		content = in.readString();
	}

	/**
	 * CREATOR rebuilds instances through the Parcel constructor above.
	 */
	public static final Creator<OfficeMessageDetail> CREATOR = new Creator<OfficeMessageDetail>() {
		@Override
		public OfficeMessageDetail createFromParcel(Parcel in) {
			return new OfficeMessageDetail(in);
		}

		@Override
		public OfficeMessageDetail[] newArray(int size) {
			return new OfficeMessageDetail[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contentId);
		dest.writeString(title);
		dest.writeString(imgUrl);
		dest.writeString(content);
	}

}
