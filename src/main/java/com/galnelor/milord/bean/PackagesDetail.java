/*
 * A package's detail, parcelable so a screen can pass it on whole. The two lists are parceled with
 * their item types' own CREATORs. Reading must mirror the order used in writeToParcel.
 */
package com.galnelor.milord.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 套餐详情：分类树和可加选的项目
 */
public class PackagesDetail implements Parcelable {

	public String packageId;
	public String packageName;
	public String packagePrice;
	public String packageMean;
	public List<PackagesDetailItem> categoryList;// 套餐包含的分类
	public List<PackagesDetailCheckItem> itemList;// 可加选（或已选）的项目

	public PackagesDetail() {
	}

	/**
	 * The fields are read in the same order they are written. A list written as null comes back as
	 * null, not as an empty list.
	 */
	protected PackagesDetail(Parcel in) {
		packageId = in.readString();
		packageName = in.readString();
		packagePrice = in.readString();
		packageMean = in.readString();
		// Relies on PackagesDetailItem and PackagesDetailCheckItem being Parcelable themselves,
		// through their CREATORs.
		categoryList = in.createTypedArrayList(PackagesDetailItem.CREATOR);
		itemList = in.createTypedArrayList(PackagesDetailCheckItem.CREATOR);
	}

	public static final Creator<PackagesDetail> CREATOR = new Creator<PackagesDetail>() {
		@Override
		public PackagesDetail createFromParcel(Parcel in) {
			return new PackagesDetail(in);
		}

		@Override
		public PackagesDetail[] newArray(int size) {
			return new PackagesDetail[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageId);
		dest.writeString(packageName);
		dest.writeString(packagePrice);
		dest.writeString(packageMean);
		// A null list is written as a -1 count, which createTypedArrayList turns back into null.
		dest.writeTypedList(categoryList);
		dest.writeTypedList(itemList);
	}
}
