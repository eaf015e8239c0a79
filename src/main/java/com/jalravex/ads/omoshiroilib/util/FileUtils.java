package com.jalravex.ads.omoshiroilib.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the camera screen: unzipping a bundled asset, and handing saved files to the
 * media scanner.
 */
public final class FileUtils {

    /** Told the path of a file once it is saved. */
    public interface SavedCallback {
        void onSaved(String path);
    }

    /** Unzips the asset zip at assetPath into destDir; errors are printed, not thrown. */
    public static void unzipAsset(Context context, String assetPath, String destDir) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ZipUtil.unzip(in, destDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Lets the media scanner add the file to the media store, where the gallery finds it. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
    }
}
