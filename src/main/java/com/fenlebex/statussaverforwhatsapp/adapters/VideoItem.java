/*
 * Holds one saved media entry, with its path, title, size in bytes, duration text and selection
 * flag, for VideoListAdapter. It can travel in a Parcel through writeToParcel and the Parcel
 * constructor, which use the same field order. CREATOR rebuilds instances from that order.
 */
package com.fenlebex.statussaverforwhatsapp.adapters;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable {
    private String path;
    private String title;
    /**
     * Package-private, so VideoListAdapter reads it directly as well as through getSize.
     */
    long size;
    private String duration;

    public VideoItem(String path, String title, long size, String duration) {
        this.path = path;
        this.title = title;
        this.size = size;
        this.duration = duration;
    }

    /**
     * Not set by the main constructor, so it starts false; it changes only through setSelected or
     * when read back from a Parcel.
     */
    boolean selected;

    // Getter Methods
    String getTitle() {
        return title;
    }

    String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order path, title, size, duration, selected must match the reads in
        // VideoItem(Parcel); the boolean travels as the int 1 or 0.
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeLong(this.size);
        dest.writeString(this.duration);
        dest.writeInt(this.selected ? 1 : 0);
    }

    public VideoItem(Parcel in) {
        this.path = in.readString();
        this.title = in.readString();
        this.size = in.readLong();
        this.duration = in.readString();
        // Any value other than 1 reads back as not selected.
        this.selected = in.readInt() == 1;
    }

    /**
     * Android finds this static field by name to recreate VideoItem objects from a Parcel.
     */
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
