/*
 * A wiki entry's id and name, made Parcelable so that WikiType can write a list of them with
 * writeTypedList and read it back through CREATOR.
 */
package com.galnelor.milord.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WikiTypeComitem implements Parcelable {
    public String wikiId;
    public String wikiName;

    public WikiTypeComitem() {

    }

    /**
     * Reads wikiId, then wikiName, the same order writeToParcel writes them. If the two orders
     * differ, the two values come back swapped.
     */
    protected WikiTypeComitem(Parcel in) {
        wikiId = in.readString();
        wikiName = in.readString();
    }

    /**
     * WikiType passes this creator to createTypedArrayList to rebuild each list element.
     */
    public static final Creator<WikiTypeComitem> CREATOR = new Creator<WikiTypeComitem>() {
        @Override
        public WikiTypeComitem createFromParcel(Parcel in) {
            return new WikiTypeComitem(in);
        }

        @Override
        public WikiTypeComitem[] newArray(int size) {
            return new WikiTypeComitem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wikiId);
        dest.writeString(wikiName);
    }
}
