package com.donkingliang.imagesingleselector.entry;

/**
 * One picture or video of the gallery.
 */
public class Image {

    /** Path of the file. */
    public String path;
    /** Date added, in seconds. */
    public long dateAdded;
    /** Name, may be null. */
    public String name;
    /** Video duration in milliseconds, 0 for a picture. */
    public long duration;

    public Image() {
    }

    public Image(String path, long dateAdded, String name, long duration) {
        this.path = path;
        this.dateAdded = dateAdded;
        this.name = name;
        this.duration = duration;
    }
}
