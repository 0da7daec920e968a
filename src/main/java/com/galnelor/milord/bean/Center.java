/*
 * Parcelable record for a center: id, name, icon, coordinates kept as strings, sort keys, address,
 * two link URLs and a recommend flag. Equality depends on cid alone, so centers with the same cid
 * but different other fields compare equal. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them.
 */
package com.galnelor.milord.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 中心
 */
public class Center implements Parcelable{
    public static final String selectTag = "selectTag";

    public String cid;// 中心ID
    public String cName;// 中心名称
    public String cIcon;// 中心图标
    public String longitude;// 经度
    public String latitude;// 纬度
    public String sortName;// 排序名称
    public String sortChar;// 排序字符控
    public String address;// 中心地址
    public String attentionUrl;// 注意事项链接
    public String featureUrl;// 体检特色链接

    public boolean recommend;

    /**
     * This read order must mirror writeToParcel; a new field has to go at the same position in
     * both methods.
     */
    protected Center(Parcel in) {
        cid = in.readString();
        cName = in.readString();
        cIcon = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        sortName = in.readString();
        sortChar = in.readString();
        address = in.readString();
        attentionUrl = in.readString();
        featureUrl = in.readString();
        // Any non-zero byte reads back as true; writeToParcel writes 1 or 0.
        recommend = in.readByte() != 0;
    }

    public static final Creator<Center> CREATOR = new Creator<Center>() {
        @Override
        public Center createFromParcel(Parcel in) {
            return new Center(in);
        }

        @Override
        public Center[] newArray(int size) {
            return new Center[size];
        }
    };

    /** Center构造函数 */
    public Center(String cid, String cName, String longitude, String latitude,
                  String sortName, String sortChar, String cIcon,
                  boolean recommend, String address, String attentionUrl,
                  String featureUrl) {
        super();
        // The parameter order differs from the field order: cIcon comes seventh, after sortChar,
        // and recommend comes before address, so callers must follow the parameters.
        this.cid = cid;
        this.cName = cName;
        this.longitude = longitude;
        this.latitude = latitude;
        this.sortName = sortName;
        this.sortChar = sortChar;
        this.cIcon = cIcon;
        this.recommend = recommend;
        this.address = address;
        this.attentionUrl = attentionUrl;
        this.featureUrl = featureUrl;
    }

    public Center() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check means an instance of a subclass never equals a plain Center.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        // cid must be non-null on the receiver, or the comparison throws a NullPointerException.
        final Center other = (Center) obj;
        // 根据Center.cid判断两个对象是否相等
        return cid.equals(other.cid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(cName);
        dest.writeString(cIcon);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(sortName);
        dest.writeString(sortChar);
        dest.writeString(address);
        dest.writeString(attentionUrl);
        dest.writeString(featureUrl);
        // The boolean is written as a single byte because it is read back with readByte.
        dest.writeByte((byte) (recommend ? 1 : 0));
    }
}
