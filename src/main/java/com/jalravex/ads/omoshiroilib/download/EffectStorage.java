package com.jalravex.ads.omoshiroilib.download;

import com.jalravex.ads.omoshiroilib.ui.CameraApplication;

import java.io.File;

/**
 * Where downloaded effects are kept.
 */
public final class EffectStorage {

    /** The folder that downloaded sticker packs are unzipped into, one sub-folder per pack. */
    public static final class AppCacheDir {

        /**
         * The folder's path. It is not created here: a missing folder means the packs were
         * deleted.
         */
        public static String getPath() {
            return CameraApplication.getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + "sticker_cache";
        }
    }
}
