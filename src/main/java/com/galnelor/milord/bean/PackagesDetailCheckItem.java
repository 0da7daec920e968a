/*
 * Parcelable check item holding an id, name, price, description and a selected flag stored as a
 * string. Equality depends on itemId alone, so copies with different selection states compare
 * equal.
 */
package com.galnelor.milord.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 套餐详情，的体检项
 * 
 */
public class PackagesDetailCheckItem implements Parcelable{
	public String itemId;// -- 体检项号
	public String itemName;// -- 体检项名
	public String itemPrice;// -- 体检项价格
	public String itemMean;// -- 体检项描述
	public String itemSelected;//是否是选中的

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}
		PackagesDetailCheckItem other = (PackagesDetailCheckItem) obj;
		// itemId must be non-null on the receiver.
		return itemId.equals(other.itemId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The five strings are read in the same order that writeToParcel writes them, with
	 * itemSelected last.
	 */
	protected PackagesDetailCheckItem(Parcel in) {
		itemId = in.readString();
		itemName = in.readString();
		itemPrice = in.readString();
		itemMean = in.readString();
		itemSelected = in.readString();
	}

	public static final Creator<PackagesDetailCheckItem> CREATOR = new Creator<PackagesDetailCheckItem>() {
		@Override
		public PackagesDetailCheckItem createFromParcel(Parcel in) {
			return new PackagesDetailCheckItem(in);
		}

		@Override
		public PackagesDetailCheckItem[] newArray(int size) {
			return new PackagesDetailCheckItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(itemId);
		parcel.writeString(itemName);
		parcel.writeString(itemPrice);
		parcel.writeString(itemMean);
		parcel.writeString(itemSelected);
	}
	
}
