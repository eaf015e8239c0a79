package com.jalravex.ads.omoshiroilib.effect.render.filter.particle;

/**
 * What a particle effect (type 1) needs: how many particles, their size in pixels, their speed
 * in screen heights per second and their colour (ARGB).
 */
public class ParticleParams {
    public int count;
    public float size;
    public float speed;
    public int color;
}
