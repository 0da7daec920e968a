/*
 * One booking record, passed between screens as a Parcelable. Its four strings are written and
 * read in the same fixed order.
 */
package com.galnelor.milord.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体检订单（订单记录中的一条）
 */
public class Order implements Parcelable {

	public String bookId;// 订单ID
	public String timeStamp;// 预约时间，秒
	public String state;// 1未付款 2已付款 3已体检 4待体检
	public String fid;// 体检人（家庭成员mid）

	/**
	 * Must read the fields in exactly the order writeToParcel writes them, because a Parcel
	 * carries values by position, not by name.
	 */
	protected Order(Parcel in) {
		bookId = in.readString();
		timeStamp = in.readString();
		state = in.readString();
		fid = in.readString();
	}

	/**
	 * Used by the platform to rebuild orders, and arrays of orders, from a Parcel.
	 */
	public static final Creator<Order> CREATOR = new Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel in) {
			return new Order(in);
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bookId);
		dest.writeString(timeStamp);
		dest.writeString(state);
		dest.writeString(fid);
	}
}
