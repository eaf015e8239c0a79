/*
 * Sends a tap in this row to its own listener's onIsoSelected instead of the base class's
 * focus-mode listener. Labels and the highlight come from the base.
 */
package com.jalravex.ads.omoshiroilib.ui.option;

import android.content.Context;

import java.util.List;

/**
 * The pro-mode row of ISO values.
 */
public class VideoSizeOptionSelector extends OptionSelector {

    public interface OptionSelectListener {
        void onIsoSelected(int index);
    }

    private OptionSelectListener listener;

    public VideoSizeOptionSelector(Context context, List<String> values) {
        super(context, values);
    }

    public void setOnItemClickListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelected(int index) {
        if (listener != null) {
            listener.onIsoSelected(index);
        }
    }
}
