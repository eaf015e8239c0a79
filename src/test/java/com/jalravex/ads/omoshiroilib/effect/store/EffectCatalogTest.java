/*
 * Tests of EffectCatalog.load and FileHelper.deleteDirectory on real folders under the effect
 * paths. load fills the static localEffects from the bundled effects, copying their folders into
 * the local effect folder. It fills onlineEffects from the sub-folders of the online effect folder
 * that hold a type file.
 */
package com.jalravex.ads.omoshiroilib.effect.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalravex.ads.omoshiroilib.effect.util.io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectCatalogTest {

    @Test
    public void loadCopiesBundledEffectsAndFindsOnlineFolders() throws IOException {
        // localEffects holds the type -1 entry before load runs, and the reference is kept to
        // check that loading does not replace it.
        EffectCatalog.LocalEffect none = EffectCatalog.localEffects.get(0);
        assertEquals(-1, none.type);
        write(new File(EffectPaths.getOnlineEffectDir(), "rain/type"), "1\n");
        // junk has no type file, so load must leave it out of onlineEffects.
        write(new File(EffectPaths.getOnlineEffectDir(), "junk/readme"), "no type here");

        // Loading twice must not duplicate entries: each type appears once, and rain is the only
        // online effect.
        EffectCatalog.load();
        EffectCatalog.load();

        List<Integer> types = new ArrayList<>();
        for (EffectCatalog.LocalEffect effect : EffectCatalog.localEffects) {
            types.add(effect.type);
        }
        // The -1 entry comes first, then one bundled effect for each type from 0 to 6.
        assertEquals("[-1, 0, 1, 2, 3, 4, 5, 6]", types.toString());
        assertSame(none, EffectCatalog.localEffects.get(0));
        assertTrue(new File(EffectPaths.getLocalEffectDir(), "combo/soft/glsl").isFile());
        assertEquals(1, EffectCatalog.onlineEffects.size());
        assertEquals("rain", EffectCatalog.onlineEffects.get(0).folder);
        assertEquals(1, EffectCatalog.onlineEffects.get(0).type);
    }

    @Test
    public void loadKeepsEffectFoldersAlreadyPresent() throws IOException {
        // snow already exists with its own params.txt, so load must leave its text as "kept" while
        // still copying the missing glow folder.
        File params = new File(EffectPaths.getLocalEffectDir(), "snow/params.txt");
        write(params, "kept");

        EffectCatalog.load();

        assertTrue(new File(EffectPaths.getLocalEffectDir(), "glow/glsl").isFile());
        assertEquals("kept", StreamUtils.readString(new FileInputStream(params)));
    }

    @Test
    public void deleteDirectoryRemovesTheTreeAndIgnoresMissingPaths() throws IOException {
        File root = new File(EffectPaths.getOnlineEffectDir());
        write(new File(root, "a/b/c.txt"), "x");

        FileHelper.deleteDirectory(root.getPath());
        // The second call runs on a path that no longer exists and must not throw.
        FileHelper.deleteDirectory(root.getPath());

        assertFalse(root.exists());
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
