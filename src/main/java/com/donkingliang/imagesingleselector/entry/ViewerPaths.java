package com.donkingliang.imagesingleselector.entry;

import java.util.ArrayList;

/**
 * Hands the picture viewer the list of paths it shows.
 */
public class ViewerPaths {

    /** The paths the viewer shows, as last handed over. */
    public static ArrayList<String> paths = new ArrayList<>();

    public static void set(ArrayList<String> list) {
        paths = new ArrayList<>(list);
    }
}
