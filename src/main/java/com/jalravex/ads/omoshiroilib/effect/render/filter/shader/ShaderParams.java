package com.jalravex.ads.omoshiroilib.effect.render.filter.shader;

/**
 * What a shader effect (type 2) needs: its fragment shader and how its output is blended over
 * the frame ("normal", "screen", "multiply", ...).
 */
public class ShaderParams {
    /** The fragment shader, from the folder's "glsl" file. */
    public String shaderSource;
    public String name;
    public String blend;
}
