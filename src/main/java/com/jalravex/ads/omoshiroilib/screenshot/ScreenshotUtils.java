package com.jalravex.ads.omoshiroilib.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.jalravex.ads.omoshiroilib.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Screenshots of the camera screen, saved as PNGs under the app's folder on the external storage.
 */
public final class ScreenshotUtils {

    /** The app's folder on the primary external storage. */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "SCamera";
    }

    /**
     * Draws the view into a PNG named name_timestamp.png under getRootDir()/screen_shot and hands
     * it to the media scanner. Errors are printed, not thrown.
     */
    public static void capture(View view, String name, Activity activity) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(
                    view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File(getRootDir(), "screen_shot");
            dir.mkdirs();
            File file = new File(dir, name + "_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            bitmap.recycle();
            FileUtils.scanFile(activity, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
