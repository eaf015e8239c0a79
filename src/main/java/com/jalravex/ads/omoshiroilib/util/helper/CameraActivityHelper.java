package com.jalravex.ads.omoshiroilib.util.helper;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.jalravex.ads.omoshiroilib.effect.store.EffectCatalog;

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
                for (int id : new int[] {2131558581, 2131558582}) {
                    RecyclerView list = (RecyclerView) activity.findViewById(id);
                    if (list != null && list.getAdapter() != null) {
                        list.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
