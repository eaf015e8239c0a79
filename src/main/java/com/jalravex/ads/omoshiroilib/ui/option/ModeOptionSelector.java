/*
 * Sends a tap in this row to its own listener's onSceneSelected and leaves the base class's
 * focus-mode listener uncalled. Labels and the highlight come from the base.
 */
package com.jalravex.ads.omoshiroilib.ui.option;

import android.content.Context;

import java.util.List;

/**
 * The pro-mode row of scene modes.
 */
public class ModeOptionSelector extends OptionSelector {

    public interface OptionSelectListener {
        void onSceneSelected(int index);
    }

    private OptionSelectListener listener;

    public ModeOptionSelector(Context context, List<String> values) {
        super(context, values);
    }

    public void setOnItemClickListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelected(int index) {
        if (listener != null) {
            listener.onSceneSelected(index);
        }
    }
}
