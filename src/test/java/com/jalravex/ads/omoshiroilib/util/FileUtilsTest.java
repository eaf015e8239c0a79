/*
 * Tests unzipping from a file path and from an app asset. Both must keep nested folders, and a
 * missing asset must not throw. zip() builds archives in memory from name/content pairs, and
 * read() reads a file back as UTF-8 text.
 */
package com.jalravex.ads.omoshiroilib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unzipsAFileAndAnAssetKeepingFolders() throws Exception {
        File zipFile = new File(context.getCacheDir(), "pack.zip");
        // "emojis/" is a folder entry with no content; the destination "new/dir" does not exist
        // yet, so the unzip must create it.
        Files.write(zipFile.toPath(), zip("emojis/", null, "emojis/sub/a.png", "A"));
        File dest = new File(context.getFilesDir(), "new/dir");
        ZipUtil.unzip(zipFile.getPath(), dest.getPath());
        assertEquals("A", read(new File(dest, "emojis/sub/a.png")));

        // An app whose assets hold thumbs.zip.
        File apk = new File(context.getCacheDir(), "assets.apk");
        // thumbs.zip is nested under assets/ inside an outer archive, the APK layout, so the
        // AssetManager can open it by the name "thumbs.zip".
        Files.write(apk.toPath(), zip("assets/thumbs.zip", zip("thumbs/b.png", "B")));
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden; every other call goes to the real application context.
        Context app = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        FileUtils.unzipAsset(app, "thumbs.zip", dest.getPath());
        assertEquals("B", read(new File(dest, "thumbs/b.png")));
        FileUtils.unzipAsset(app, "missing.zip", dest.getPath()); // printed, not thrown
    }

    /** A zip of entry names each followed by its content: text, bytes, or null for a folder. */
    public static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the zip's central directory, so toByteArray must run after the
        // try block ends.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entries are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException,
            // and content that is not null, a String or a byte[] throws ClassCastException.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                Object content = entries[i + 1];
                if (content != null) {
                    zip.write(content instanceof String
                            ? ((String) content).getBytes("UTF-8") : (byte[]) content);
                }
            }
        }
        return bytes.toByteArray();
    }

    static String read(File file) throws Exception {
        // Decodes UTF-8, matching how zip() encodes String content.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
