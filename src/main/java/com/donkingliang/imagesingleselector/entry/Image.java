package com.donkingliang.imagesingleselector.entry;

/**
 * One picture or video of the gallery.
 */
public class Image {

    /** Path of the file. */
    public String a;
    /** Date added, in seconds. */
    public long b;
    /** Name, may be null. */
    public String c;
    /** Video duration in milliseconds, 0 for a picture. */
    public long d;

    public Image() {
    }

    public Image(String path, long dateAdded, String name, long duration) {
        this.a = path;
        this.b = dateAdded;
        this.c = name;
        this.d = duration;
    }
}
