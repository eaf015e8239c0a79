/*
 * Unpacks a zip archive, given either as a file path or as an open stream, into a destination
 * folder. The path overload only opens the file and hands the stream to the shared loop, which
 * walks the entries in archive order and writes each one under destDir.
 */
package com.jalravex.ads.omoshiroilib.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips archives into a folder; entries keep their relative paths and folders are created.
 */
public final class ZipUtil {

    public static void unzip(String zipPath, String destDir) throws IOException {
        // The try-with-resources closes the file stream even when the loop throws; the loop itself
        // never closes the stream it is given.
        try (InputStream in = new FileInputStream(zipPath)) {
            unzip(in, destDir);
        }
    }

    /** The unzip loop, shared with FileUtils.unzipAsset. */
    static void unzip(InputStream in, String destDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in));
        byte[] buffer = new byte[8192];
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            File file = new File(destDir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // File entries can appear without a folder entry before them, so for an entry such as
            // "a/b.txt" the folder destDir/a is made here first.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // read returns only the bytes of the current entry and -1 at its end, so this
                // copies one entry; getNextEntry then moves on.
                for (int n; (n = zip.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
