/*
 * Parcelable package offer with male and female variants, each having its own id, name and price
 * as strings, plus a shared display name, description and tag URL.
 */
package com.galnelor.milord.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**套餐**/
public class Packages implements Parcelable{
	public String displayName;// -- 套餐展示名
	public String malePackageId;// -- 男套餐号
	public String malePackageName;// -- 男套餐名
	public String malePackagePrice;// -- 价格
	public String femalePackageId;// -- 女套餐号
	public String femalePackageName;// -- 套餐名
	public String femalePackagePrice;// -- 价格
	public String packageMean;// -- 描述
	public String tagUrl;// -- 标签地址

	/**
	 * The nine strings are read in the exact order writeToParcel writes them; adding or reordering
	 * a field means changing both methods together.
	 */
	protected Packages(Parcel in) {
		displayName = in.readString();
		malePackageId = in.readString();
		malePackageName = in.readString();
		malePackagePrice = in.readString();
		femalePackageId = in.readString();
		femalePackageName = in.readString();
		femalePackagePrice = in.readString();
		packageMean = in.readString();
		tagUrl = in.readString();
	}

	public static final Creator<Packages> CREATOR = new Creator<Packages>() {
		@Override
		public Packages createFromParcel(Parcel in) {
			return new Packages(in);
		}

		@Override
		public Packages[] newArray(int size) {
			return new Packages[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Prices stay strings here, so any numeric handling happens wherever they are read.
		dest.writeString(displayName);
		dest.writeString(malePackageId);
		dest.writeString(malePackageName);
		dest.writeString(malePackagePrice);
		dest.writeString(femalePackageId);
		dest.writeString(femalePackageName);
		dest.writeString(femalePackagePrice);
		dest.writeString(packageMean);
		dest.writeString(tagUrl);
	}

}
