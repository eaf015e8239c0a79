/*
 * Tests of FilterParser and DirectoryFilterChain against the bundled effect folders, which
 * EffectCatalog.load copies into the local effect folder before each test. parseStep takes a type
 * number and a folder, and the tests pin the mapping: 0 gives GlslFilter, 1 ParticleFilter, 2
 * ShaderFilter, 4 GradientFilter, 5 NoopShaderFilter and 6 EmptyShaderFilter, while 3 and 7 give
 * null. The directory type is built instead from a params.txt that lists sub-folders.
 */
package com.jalravex.ads.omoshiroilib.effect.render.filter.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalravex.ads.omoshiroilib.effect.render.filter.chain.DirectoryFilterChain;
import com.jalravex.ads.omoshiroilib.effect.render.filter.chain.DirectoryParams;
import com.jalravex.ads.omoshiroilib.effect.render.filter.glsl.GlslFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.gradient.GradientFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.particle.ParticleFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.shader.EmptyShaderFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.shader.NoopShaderFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.shader.ShaderFilter;
import com.jalravex.ads.omoshiroilib.effect.store.EffectCatalog;
import com.jalravex.ads.omoshiroilib.effect.store.EffectPaths;
import com.jalravex.ads.omoshiroilib.effect.util.io.StreamUtils;
import com.jalravex.ads.omoshiroilib.filter.beauty.BeautyLevel2Filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterParserTest {

    private String dir;

    @Before
    public void loadBundledEffects() {
        EffectCatalog.load();
        // dir ends in "/" so that folder names can be appended straight to it.
        dir = EffectPaths.getLocalEffectDir() + "/";
    }

    @Test
    public void eachBundledFolderParsesIntoItsStep() throws Exception {
        // The type number alone picks the class: type 0 on glow gives a GlslFilter whose name,
        // uniforms and shader source come from that folder's files, with a beauty level of 0.
        GlslFilter glow = (GlslFilter) FilterParser.parseStep(0, dir + "glow");
        assertEquals("glow", glow.params.name);
        assertEquals("{strength=0.6}", glow.params.uniforms.toString());
        assertTrue(glow.params.shaderSource.contains("gl_FragColor"));
        assertEquals(0, glow.getBeautyLevel());

        ParticleFilter snow = (ParticleFilter) FilterParser.parseStep(1, dir + "snow");
        assertEquals(80, snow.params.count);
        assertEquals(0xFFFFFFFF, snow.params.color);

        ShaderFilter neon = (ShaderFilter) FilterParser.parseStep(2, dir + "neon");
        assertEquals("screen", neon.params.blend);
        assertTrue(neon.params.shaderSource.contains("gl_FragColor"));

        GradientFilter sunset = (GradientFilter) FilterParser.parseStep(4, dir + "sunset");
        assertArrayEquals(new int[] {0xFFFFB74D, 0xFFE91E63}, sunset.params.colors);
        assertEquals(45f, sunset.params.angle, 0f);

        assertTrue(FilterParser.parseStep(5, dir + "plain") instanceof NoopShaderFilter);
        assertTrue(FilterParser.parseStep(6, dir + "clear") instanceof EmptyShaderFilter);
        // Type 3 is the directory chain, which parseStep does not build, and type 7 gives null
        // even for the valid glow folder.
        assertNull(FilterParser.parseStep(3, dir + "combo"));
        assertNull(FilterParser.parseStep(7, dir + "glow"));
    }

    @Test
    public void directoryChainMakesStepsInOrderAndReportsBeauty() throws Exception {
        String combo = dir + "combo";
        // parseDirectoryParams takes the chain's folder and the text of its params.txt; the chain
        // then reads each listed sub-folder.
        DirectoryParams params = FilterParser.parseDirectoryParams(combo,
                StreamUtils.readString(new FileInputStream(new File(combo, "params.txt"))));
        FilterChain chain = new DirectoryFilterChain(combo, params);

        List<String> steps = new ArrayList<>();
        for (DefaultFilterStep step : chain.getFilters()) {
            steps.add(step.getClass().getSimpleName());
        }
        // The chain starts with a plain DefaultFilterStep and then adds one step per listed
        // sub-folder, in list order. The soft step's path is the combo folder joined with the
        // sub-folder name.
        assertEquals("[DefaultFilterStep, GlslFilter, GradientFilter]", steps.toString());
        assertEquals(combo + "/soft", ((GlslFilter) chain.getFilters().get(1)).path);

        final List<Integer> levels = new ArrayList<>();
        // The listener records each reported level in order: after the two calls below the
        // recorded levels must be 4 and then 2.
        chain.setOnBeautyLevelChangeListener(new FilterChain.OnBeautyLevelChangeListener() {
            @Override
            public void onBeautyLevelChanged(int level) {
                levels.add(level);
            }
        });
        chain.addFilter(new DefaultFilterStep());
        chain.setBeautyFilter(new BeautyLevel2Filter(RuntimeEnvironment.getApplication()));
        assertEquals("[4, 2]", levels.toString());
    }

    @Test
    public void missingFilesAndBadParamsThrow() throws Exception {
        // The empty folder exists but holds no files, so parsing it as a particle step must throw
        // FileNotFoundException.
        File empty = new File(dir, "empty");
        empty.mkdirs();
        try {
            FilterParser.parseStep(1, empty.getPath());
            fail();
        } catch (FileNotFoundException expected) {
        }
        // The JSON is unclosed in the first text, has no speed in the second and has an unreadable
        // colour in the third; parseParticleParams must throw JSONException for each.
        String[] bad = {
            "{\"count\": 80, \"size\": 6, \"speed\": 1",
            "{\"count\": 80, \"size\": 6, \"color\": \"#FFFFFF\"}",
            "{\"count\": 80, \"size\": 6, \"speed\": 1, \"color\": \"white-ish\"}"
        };
        for (String json : bad) {
            try {
                FilterParser.parseParticleParams(json);
                fail(json);
            } catch (JSONException expected) {
            }
        }
        // A listed sub-folder that cannot be read fails the whole directory chain.
        DirectoryParams params = FilterParser.parseDirectoryParams(dir + "combo",
                "{\"filters\": [{\"folder\": \"soft\", \"type\": 0}, {\"folder\": \"gone\", \"type\": 4}]}");
        // soft parses, but the folder gone does not exist, so building the chain must throw
        // IOException.
        try {
            new DirectoryFilterChain(dir + "combo", params);
            fail();
        } catch (IOException expected) {
        }
    }
}
