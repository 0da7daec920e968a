/*
 * A wiki category made Parcelable so it can pass between Android components. It holds a body part
 * id, a class name, an int icon and a list of WikiTypeComitem entries, written and read in one
 * fixed order.
 */
package com.galnelor.milord.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WikiType implements Parcelable {
    //部位
    public String bodyPartId;
    //类
    public String className;
    //类对应图标
    public int icon;

    public List<WikiTypeComitem> comitem;

    public WikiType() {

    }

    /**
     * Reads in the order writeToParcel writes: two strings, an int, then the list rebuilt through
     * WikiTypeComitem.CREATOR. Changing either order without the other shifts every later field.
     */
    public WikiType(Parcel in) {
        bodyPartId = in.readString();
        className = in.readString();
        icon = in.readInt();
        comitem = in.createTypedArrayList(WikiTypeComitem.CREATOR);
    }

    /**
     * Android uses this creator to rebuild a WikiType from a parcel or to allocate typed arrays.
     */
    public static final Creator<WikiType> CREATOR = new Creator<WikiType>() {
        @Override
        public WikiType createFromParcel(Parcel in) {
            return new WikiType(in);
        }

        @Override
        public WikiType[] newArray(int size) {
            return new WikiType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bodyPartId);
        dest.writeString(className);
        dest.writeInt(icon);
        dest.writeTypedList(comitem);
    }
}
