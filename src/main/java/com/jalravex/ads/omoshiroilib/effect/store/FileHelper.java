package com.jalravex.ads.omoshiroilib.effect.store;

import java.io.File;

/**
 * File work for the effect and thumbnail folders.
 */
public final class FileHelper {

    /** Deletes the folder (or file) at path with everything in it; a missing path is left alone. */
    public static void deleteDirectory(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
