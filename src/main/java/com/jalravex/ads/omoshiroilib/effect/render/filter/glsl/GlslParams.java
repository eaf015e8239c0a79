package com.jalravex.ads.omoshiroilib.effect.render.filter.glsl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a GLSL effect (type 0) needs: its fragment shader, float uniforms and the beauty level it
 * sets.
 */
public class GlslParams {
    /** The fragment shader, from the folder's "glsl" file. */
    public String shaderSource;
    public String name;
    /** Uniform values by uniform name, in file order. */
    public final Map<String, Float> uniforms = new LinkedHashMap<>();
    /** Beauty level 1 to 5 the effect sets, 0 for none. */
    public int beauty;
}
