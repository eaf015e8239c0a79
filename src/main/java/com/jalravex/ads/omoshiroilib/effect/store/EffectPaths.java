package com.jalravex.ads.omoshiroilib.effect.store;

import com.jalravex.ads.omoshiroilib.ui.CameraApplication;

/**
 * Where effects and thumbnails live, all under the app's files dir. The thumbnail folders are
 * where assets/filter/thumbs/thumbs.zip lands when it is unzipped into the files dir: its entries
 * are thumbs/filter/*.png, thumbs/effect/*.png and thumbs/sticker/*.png.
 */
public final class EffectPaths {

    public static final String filterThumbDir = filesDir() + "/thumbs/filter";
    public static final String effectThumbDir = filesDir() + "/thumbs/effect";
    public static final String stickerThumbDir = filesDir() + "/thumbs/sticker";

    /** The bundled effect folders, copied here from assets/effect by EffectCatalog.load(). */
    public static String getLocalEffectDir() {
        return filesDir() + "/effect/local";
    }

    /** Downloaded effect folders, each holding a file "type" with its effect type. */
    public static String getOnlineEffectDir() {
        return filesDir() + "/effect/online";
    }

    private static String filesDir() {
        return CameraApplication.getAppContext().getFilesDir().getAbsolutePath();
    }
}
