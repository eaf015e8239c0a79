package com.jalravex.ads.omoshiroilib.effect.render.filter.chain;

import com.jalravex.ads.omoshiroilib.effect.render.filter.core.FilterChain;

/**
 * A plain filter chain: the steps added to it and nothing more.
 */
public class BaseFilterChain extends FilterChain {
}
