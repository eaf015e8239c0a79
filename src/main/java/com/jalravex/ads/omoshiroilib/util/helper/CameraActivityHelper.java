package com.jalravex.ads.omoshiroilib.util.helper;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.jalravex.ads.omoshiroilib.effect.store.EffectCatalog;

import io.cyvodor.R;

/**
 * Refreshes the effect drawer: the effect catalog is loaded again (bundled and downloaded
 * effects), then both effect lists are redrawn on the UI thread.
 */
public final class CameraActivityHelper {

    public static void setup(final Activity activity) {
        EffectCatalog.load();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int id : new int[] {R.id.local_effect_list, R.id.online_effect_list}) {
                    RecyclerView list = (RecyclerView) activity.findViewById(id);
                    if (list != null && list.getAdapter() != null) {
                        list.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
