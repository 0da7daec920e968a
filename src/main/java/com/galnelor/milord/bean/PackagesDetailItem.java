/*
 * Recursive Parcelable node: itemList holds children of the same type, so a whole tree of any
 * depth is written and rebuilt through the same CREATOR.
 */
package com.galnelor.milord.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 套餐详情
 * 
 */
public class PackagesDetailItem implements Parcelable{
	
	public String name;// -- 类名称
	public String mean;// -- 类描述
	public List<PackagesDetailItem> itemList;

	protected PackagesDetailItem(Parcel in) {
		name = in.readString();
		mean = in.readString();
		// A null list is written as a -1 length and comes back as null, not as an empty list.
		itemList = in.createTypedArrayList(CREATOR);
	}

	public static final Creator<PackagesDetailItem> CREATOR = new Creator<PackagesDetailItem>() {
		@Override
		public PackagesDetailItem createFromParcel(Parcel in) {
			return new PackagesDetailItem(in);
		}

		@Override
		public PackagesDetailItem[] newArray(int size) {
			return new PackagesDetailItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(mean);
		dest.writeTypedList(itemList);
	}

}
