package com.donkingliang.imagesingleselector.utils;

import com.donkingliang.imagesingleselector.entry.Image;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The favourites in memory, read from favorite_table at start-up (on a worker thread, hence a
 * list that may be read while it is filled).
 */
public class Favorites {

    public static final List<Image> images = new CopyOnWriteArrayList<>();
}
