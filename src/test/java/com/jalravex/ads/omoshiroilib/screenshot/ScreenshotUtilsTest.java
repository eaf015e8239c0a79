package com.jalravex.ads.omoshiroilib.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotUtilsTest {

    @Test
    public void savesTheViewAsAScannedPngUnderScreenShot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        view.layout(0, 0, 40, 30);
        ScreenshotUtils.capture(view, "Screenshot", activity);
        ScreenshotUtils.capture(new View(activity), "Empty", activity); // no size: printed

        File[] files = new File(ScreenshotUtils.getRootDir(), "screen_shot").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Screenshot_\\d+\\.png"));
        assertEquals("PNG", new String(Files.readAllBytes(files[0].toPath()), 1, 3));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
    }
}
