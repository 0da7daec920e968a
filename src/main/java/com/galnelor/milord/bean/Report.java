/*
 * One health report entry, parcelable so that ReportListActivity can hand it to the detail or
 * upload screen. Its five strings are parceled in a fixed order.
 */
package com.galnelor.milord.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Report implements Parcelable {
    public String reportId;// 报告ID
    public String mid;// 人员ID
    /**
     * ReportListActivity parses this as a long and multiplies it by 1000 to get milliseconds.
     */
    public String date;// 报告时间（秒）
    public String updateTime;// 更新时间
    /**
     * ReportListActivity opens "0" reports in the picture upload screen and any other value in the
     * detail screen.
     */
    public String type;// "0" 上传的图片报告

    public Report() {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes, since Parcel values are positional.
     */
    protected Report(Parcel in) {
        reportId = in.readString();
        mid = in.readString();
        date = in.readString();
        updateTime = in.readString();
        type = in.readString();
    }

    public static final Creator<Report> CREATOR = new Creator<Report>() {
        public Report createFromParcel(Parcel in) {
            return new Report(in);
        }

        public Report[] newArray(int size) {
            return new Report[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reportId);
        dest.writeString(mid);
        dest.writeString(date);
        dest.writeString(updateTime);
        dest.writeString(type);
    }
}
