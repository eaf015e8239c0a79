/*
 * Holds a title, subtitle, selection flag, byte size and timestamp, and converts them to and from
 * an Android Parcel so instances can be passed between components.
 */
package com.jalravex.ads.omoshiroilib.util;

import android.os.Parcel;
import android.os.Parcelable;

public class StorageBean implements Parcelable {

    public String title;
    public String subtitle;
    public boolean selected;
    long sizeBytes;
    long timestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this write order must match the Parcel
        // constructor; reordering either side corrupts every later field.
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        // The boolean is stored as one byte, and the reader treats any non-zero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sizeBytes);
        dest.writeLong(this.timestamp);
    }

    public StorageBean() {
    }

    protected StorageBean(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.selected = in.readByte() != 0;
        this.sizeBytes = in.readLong();
        this.timestamp = in.readLong();
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<StorageBean> CREATOR = new Parcelable.Creator<StorageBean>() {
        @Override
        public StorageBean createFromParcel(Parcel source) {
            return new StorageBean(source);
        }

        @Override
        public StorageBean[] newArray(int size) {
            return new StorageBean[size];
        }
    };
}
