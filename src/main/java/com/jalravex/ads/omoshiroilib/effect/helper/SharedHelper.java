package com.jalravex.ads.omoshiroilib.effect.helper;

/**
 * Shared state of the effect code; the camera screen only creates one and holds it.
 */
public class SharedHelper {
}
