/*
 * Shows the online effects through the shared thumbnail adapter, with no item highlighted at
 * first, and passes each tap to one optional listener. The adapter holds
 * EffectCatalog.onlineEffects itself rather than a copy, so the rows read whatever load() last put
 * in that list.
 */
package com.jalravex.ads.omoshiroilib.download;

import android.content.Context;

import com.jalravex.ads.omoshiroilib.effect.ThumbnailListAdapter;
import com.jalravex.ads.omoshiroilib.effect.store.EffectCatalog;
import com.jalravex.ads.omoshiroilib.effect.store.EffectPaths;

import java.io.File;

/**
 * The list of online effects (EffectCatalog.onlineEffects), none selected at first; each
 * thumbnail is the "thumb.png" in the effect's folder.
 */
public class OnlineEffectAdapter extends ThumbnailListAdapter<EffectCatalog.OnlineEffect> {

    /** Told the effect the user tapped. */
    public interface OnEffectChangeListener {
        void onEffectChanged(EffectCatalog.OnlineEffect effect);
    }

    private OnEffectChangeListener listener;

    public OnlineEffectAdapter(Context context) {
        // -1 equals RecyclerView.NO_POSITION, so the first tap rebinds only the tapped row.
        super(context, EffectCatalog.onlineEffects, -1);
    }

    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getName(EffectCatalog.OnlineEffect effect) {
        return effect.name;
    }

    @Override
    protected File getThumbnail(EffectCatalog.OnlineEffect effect) {
        // Example: an effect in folder "stars" gets its thumbnail from "<online effect
        // dir>/stars/thumb.png". When that file is missing, the base class shows the placeholder.
        return new File(EffectPaths.getOnlineEffectDir() + "/" + effect.folder, "thumb.png");
    }

    @Override
    protected void onSelected(EffectCatalog.OnlineEffect effect) {
        // Until a listener is set, a tap only moves the highlight.
        if (listener != null) {
            listener.onEffectChanged(effect);
        }
    }
}
