/*
 * A RecyclerView adapter for a row of option strings, where each item's TextView shows the label
 * of its value. A tap records the position as selected, rebinds all rows so only that one shows as
 * selected, and passes the index to onSelected. Subclasses override onSelected to send the index
 * to their own listener, while the base sends it to a focus-mode listener.
 */
package com.jalravex.ads.omoshiroilib.ui.option;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalravex.ads.omoshiroilib.util.ValueLabels;

import java.util.List;

import s.camera.s9.samsung.galaxy.R;

/**
 * A row of pro-mode values, each shown by its label, the tapped one highlighted. Used as is for
 * the focus modes (values such as "focus_mode_continuous-picture"); the other rows extend it with
 * their own listener.
 */
public class OptionSelector extends RecyclerView.Adapter<OptionSelector.Holder> {

    public interface IndexSelectListener {
        void onFocusModeSelected(int index);
    }

    /**
     * Stripped before the label lookup, e.g. "focus_mode_auto" is looked up as "auto". Values
     * without the prefix are looked up whole.
     */
    private static final String FOCUS_PREFIX = "focus_mode_";

    private final Context context;
    private final List<String> values;
    private IndexSelectListener listener;
    /**
     * Starts at NO_POSITION, so no row is highlighted until the first tap.
     */
    private int selected = RecyclerView.NO_POSITION;

    public OptionSelector(Context context, List<String> values) {
        this.context = context;
        this.values = values;
    }

    public void setOnItemClickListener(IndexSelectListener listener) {
        this.listener = listener;
    }

    /** Called with the index of a tapped value. */
    protected void onSelected(int index) {
        if (listener != null) {
            listener.onFocusModeSelected(index);
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.widgets_option_item, parent, false);
        final Holder holder = new Holder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than bind time, so the index stays right after items
                // move. During a pending layout change it is NO_POSITION and the tap is skipped.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    selected = index;
                    // Rebinds every row so the row selected before loses its highlight.
                    notifyDataSetChanged();
                    onSelected(index);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String value = values.get(position);
        if (value.startsWith(FOCUS_PREFIX)) {
            value = value.substring(FOCUS_PREFIX.length());
        }
        holder.label.setText(ValueLabels.getLabel(value));
        holder.label.setSelected(position == selected);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(View view) {
            super(view);
            // The root of the inflated item layout must be a TextView, or this cast throws.
            label = (TextView) view;
        }
    }
}
