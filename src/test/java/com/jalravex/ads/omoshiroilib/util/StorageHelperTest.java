/*
 * Checks StorageHelper in two ways. First, the last media it reports comes from DCIM/Camera under
 * the folder set in the preference_save_location preference, is cached once found, and is marked
 * as video for an mp4. Second, getStorageList puts the primary external storage first and selects
 * only mounted volumes. Test files are written with set modification times and then passed to
 * FileUtils.scanFile.
 */
package com.jalravex.ads.omoshiroilib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.jalravex.ads.omoshiroilib.testing.MediaStoreStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lastMediaIsTheNewestScannedFileOfTheChosenCameraFolder() throws Exception {
        // Installed before any file is scanned or the helper is built.
        MediaStoreStandIn.install();
        File chosen = new File(context.getFilesDir(), "card");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("preference_save_location", chosen.getPath()).commit();
        StorageHelper helper = new StorageHelper(context);
        File cameraDir = StorageHelper.getCameraDir(helper.getStoragePath());
        // The camera folder is DCIM/Camera under the chosen path, and it already exists as a
        // directory once the helper is built.
        assertEquals(new File(chosen, "DCIM/Camera"), cameraDir);
        assertTrue(cameraDir.isDirectory());
        // With nothing scanned in the camera folder, there is no last media.
        assertNull(helper.getLastMedia());

        File photo = scanned(new File(cameraDir, "a.jpg"), 1000);
        scanned(new File(StorageHelper.getCameraDir(
                Environment.getExternalStorageDirectory().getPath()), "b.jpg"), 9000);
        assertEquals(photo.getPath(), helper.getLastMedia().path);
        assertFalse(helper.getLastMedia().isVideo);

        File video = scanned(new File(cameraDir, "c.mp4"), 2000);
        // c.mp4 at 2000 s is newer, but getLastMedia still returns the cached a.jpg until
        // lastMedia is cleared.
        assertEquals(photo.getPath(), helper.getLastMedia().path);
        helper.lastMedia = null;
        assertEquals(video.getPath(), helper.getLastMedia().path);
        assertTrue(helper.getLastMedia().isVideo);
    }

    @Test
    public void storageListStartsWithThePrimaryStorageAndSelectsMountedOnes() {
        File primary = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(primary, "mounted");
        // Robolectric's app dir <root>/Android/data/<package> lies on another volume.
        File second = new File(context.getExternalFilesDirs(null)[0], "../../..").toPath()
                .normalize().toFile();
        ShadowEnvironment.setExternalStorageState(second, "removed");

        List<String> seen = new ArrayList<>();
        for (StorageBean bean : StorageHelper.getStorageList(context)) {
            seen.add(bean.title + " " + bean.subtitle + " " + bean.selected);
        }
        // Each entry reads as title (the volume path), subtitle (its state) and selected; only the
        // mounted primary storage is selected, and it comes first.
        assertEquals(List.of(primary + " mounted true", second + " removed false"), seen);
    }

    /** Writes the file, modified at the given second, and hands it to the media scanner. */
    private static File scanned(File file, long second) throws Exception {
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Seconds are converted to the milliseconds that setLastModified expects, so 1000 becomes
        // 1000000.
        file.setLastModified(second * 1000L);
        FileUtils.scanFile(RuntimeEnvironment.getApplication(), file.getPath());
        return file;
    }
}
