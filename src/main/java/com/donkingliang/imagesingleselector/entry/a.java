package com.donkingliang.imagesingleselector.entry;

import java.util.ArrayList;

/**
 * Hands the picture viewer the list of paths it shows.
 */
public class a {

    /** The paths the viewer shows, as last handed over. */
    public static ArrayList<String> paths = new ArrayList<>();

    public static void a(ArrayList<String> list) {
        paths = new ArrayList<>(list);
    }
}
