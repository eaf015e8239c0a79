package com.jalravex.ads.omoshiroilib.effect;

import android.content.Context;

import com.jalravex.ads.omoshiroilib.effect.store.EffectCatalog;
import com.jalravex.ads.omoshiroilib.effect.store.EffectPaths;

import java.io.File;
import java.util.List;

/**
 * The list of local effects, entry 0 ("no effect") selected at first; thumbnails come from
 * EffectPaths.effectThumbDir, named after the effect's folder.
 */
public class LocalEffectAdapter extends ThumbnailListAdapter<EffectCatalog.LocalEffect> {

    /** Told the effect the user tapped. */
    public interface OnEffectChangeListener {
        void onEffectChanged(EffectCatalog.LocalEffect effect);
    }

    private OnEffectChangeListener listener;

    public LocalEffectAdapter(Context context, List<EffectCatalog.LocalEffect> effects) {
        super(context, effects, 0);
    }

    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getName(EffectCatalog.LocalEffect effect) {
        return effect.name;
    }

    @Override
    protected File getThumbnail(EffectCatalog.LocalEffect effect) {
        return new File(EffectPaths.effectThumbDir, effect.folder + ".png");
    }

    @Override
    protected void onSelected(EffectCatalog.LocalEffect effect) {
        if (listener != null) {
            listener.onEffectChanged(effect);
        }
    }
}
