/*
 * Holds a response's code, msg and info and passes them through a Parcel, for example between
 * components in Intent extras.
 */
package com.module.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyHttpResponse implements Parcelable {
	
	public int code;
	public String msg;
	public String info;
	
	/**
	 * 默认错误
	 */
	public MyHttpResponse(){
		// Code 0 with the error message is the default, for a response that was never filled in.
		code=0;
		msg="出错啦";
		info="";
	}
	
	private MyHttpResponse(Parcel parcel){
		// The read order must match the write order in writeToParcel: int, then two strings.
		code=parcel.readInt();
		msg=parcel.readString();
		info=parcel.readString();
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeString(msg);
		dest.writeString(info);
	}
	public static final Parcelable.Creator<MyHttpResponse> CREATOR = new Parcelable.Creator<MyHttpResponse>() {
		@Override
		public MyHttpResponse createFromParcel(Parcel source) {
			return new MyHttpResponse(source);
			}
		public MyHttpResponse[] newArray(int size) {
			return new MyHttpResponse[size];
			}
		};

}
