package com.jalravex.ads.omoshiroilib.effect.store;

import android.content.res.AssetManager;
import android.util.Log;

import com.jalravex.ads.omoshiroilib.effect.util.io.StreamUtils;
import com.jalravex.ads.omoshiroilib.ui.CameraApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The effects the effect lists offer. Local effects ship with the app: their folders are copied
 * from assets/effect into the local effect dir. Online effects are the folders found in the
 * online effect dir. Both lists are read on the UI thread while load() may refill them on
 * another, so they are copy-on-write lists that keep their identity.
 */
public final class EffectCatalog {

    /** An effect that ships with the app; its folder is under EffectPaths.getLocalEffectDir(). */
    public static class LocalEffect {
        public int type;
        public String folder;
        public String name;

        LocalEffect(int type, String folder, String name) {
            this.type = type;
            this.folder = folder;
            this.name = name;
        }
    }

    /** An effect folder under EffectPaths.getOnlineEffectDir(); its name is the folder's. */
    public static class OnlineEffect {
        public int type;
        public String folder;
        public String name;

        OnlineEffect(int type, String folder, String name) {
            this.type = type;
            this.folder = folder;
            this.name = name;
        }
    }

    private static final String ASSET_DIR = "effect";

    /** One effect of each type after entry 0; types 5 and 6 are built in and have no folder. */
    private static final List<LocalEffect> BUNDLED = Arrays.asList(
            new LocalEffect(0, "glow", "Glow"),
            new LocalEffect(1, "snow", "Snow"),
            new LocalEffect(2, "neon", "Neon"),
            new LocalEffect(3, "combo", "Combo"),
            new LocalEffect(4, "sunset", "Sunset"),
            new LocalEffect(5, "plain", "Plain"),
            new LocalEffect(6, "clear", "Clear"));

    /** Entry 0 is "no effect" (type -1), there from class load on; load() adds the rest. */
    public static final List<LocalEffect> localEffects =
            new CopyOnWriteArrayList<>(Arrays.asList(new LocalEffect(-1, "none", "None")));
    public static final List<OnlineEffect> onlineEffects = new CopyOnWriteArrayList<>();

    /**
     * Copies the bundled effect folders not yet in the local effect dir, then refills both lists.
     */
    public static synchronized void load() {
        AssetManager assets = CameraApplication.getAppContext().getAssets();
        File localDir = new File(EffectPaths.getLocalEffectDir());
        try {
            for (String folder : assets.list(ASSET_DIR)) {
                File target = new File(localDir, folder);
                if (!target.exists()) {
                    copyAsset(assets, ASSET_DIR + "/" + folder, target);
                }
            }
        } catch (IOException e) {
            Log.e("EffectCatalog", "copying the bundled effects failed", e);
        }
        localEffects.subList(1, localEffects.size()).clear();
        localEffects.addAll(BUNDLED);
        onlineEffects.clear();
        onlineEffects.addAll(scanOnlineEffects());
    }

    /** The online folders in name order; a folder without a readable number in "type" is left out. */
    private static List<OnlineEffect> scanOnlineEffects() {
        List<OnlineEffect> found = new ArrayList<>();
        File[] folders = new File(EffectPaths.getOnlineEffectDir()).listFiles();
        if (folders == null) {
            return found;
        }
        Arrays.sort(folders);
        for (File folder : folders) {
            try {
                String type = StreamUtils.readString(new FileInputStream(new File(folder, "type")));
                found.add(new OnlineEffect(
                        Integer.parseInt(type.trim()), folder.getName(), folder.getName()));
            } catch (IOException | NumberFormatException e) {
                Log.w("EffectCatalog", "not an effect folder: " + folder);
            }
        }
        return found;
    }

    /** Copies an asset file, or an asset folder with everything in it, to target. */
    private static void copyAsset(AssetManager assets, String path, File target)
            throws IOException {
        String[] children = assets.list(path);
        if (children.length > 0) {
            for (String child : children) {
                copyAsset(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
