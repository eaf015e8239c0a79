/*
 * Sends a tap in this row to its own listener's onWhiteBalanceSelected instead of the base class's
 * focus-mode listener. Labels and the highlight come from the base.
 */
package com.jalravex.ads.omoshiroilib.ui.option;

import android.content.Context;

import java.util.List;

/**
 * The pro-mode row of white balances.
 */
public class RatioOptionSelector extends OptionSelector {

    public interface OptionSelectListener {
        void onWhiteBalanceSelected(int index);
    }

    private OptionSelectListener listener;

    public RatioOptionSelector(Context context, List<String> values) {
        super(context, values);
    }

    public void setOnItemClickListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelected(int index) {
        if (listener != null) {
            listener.onWhiteBalanceSelected(index);
        }
    }
}
