/*
 * Binds a list to rows that show a thumbnail and a name, and keeps one highlighted row in
 * selectedPosition. Subclasses supply the name, the thumbnail file and what a tap reports. A tap
 * first moves the highlight by rebinding the old and new rows, then calls onSelected. Each bind
 * decodes the thumbnail file on the calling thread.
 */
package com.jalravex.ads.omoshiroilib.effect;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import s.camera.s9.samsung.galaxy.R;

/**
 * The shared part of the filter and effect lists: each item shows its thumbnail (a placeholder
 * while the file is missing) and name, the selected one on another background, and a tap
 * selects the item and reports it.
 */
public abstract class ThumbnailListAdapter<T>
        extends RecyclerView.Adapter<ThumbnailListAdapter.ItemHolder> {

    public Context context;
    /** The highlighted item, -1 for none. */
    public int selectedPosition;
    /**
     * The caller's list is kept as given, so changes to it show at the next bind or tap.
     */
    private final List<T> items;

    protected ThumbnailListAdapter(Context context, List<T> items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    protected abstract String getName(T item);

    protected abstract File getThumbnail(T item);

    /** Reports a tapped item to the adapter's listener. */
    protected abstract void onSelected(T item);

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemHolder holder = new ItemHolder(
                LayoutInflater.from(context).inflate(R.layout.effects_list_item, parent, false));
        // The listener is set once per holder. It reads the position at tap time, because a
        // recycled holder can show a different item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or is not yet laid out. Returning
                // here keeps items.get from being called with -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Example: with row 2 selected, tapping row 5 rebinds row 2 to the normal colour
                // and row 5 to the selected colour.
                int previous = selectedPosition;
                selectedPosition = position;
                // When nothing was highlighted (-1), only the tapped row is rebound.
                if (previous != RecyclerView.NO_POSITION) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(position);
                // The listener runs after selectedPosition has moved, so it sees the new
                // selection.
                onSelected(items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        T item = items.get(position);
        holder.name.setText(getName(item));
        File thumbnail = getThumbnail(item);
        // isFile is false both for a missing path and for a directory; either case shows the
        // placeholder.
        if (thumbnail.isFile()) {
            holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getPath()));
        } else {
            holder.thumbnail.setImageResource(R.drawable.effects_thumb_missing);
        }
        // The background is set on every bind because recycled rows would otherwise keep an old
        // highlight.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                position == selectedPosition
                        ? R.color.effects_item_selected : R.color.effects_item_normal));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The views of one item. */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        ItemHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.effects_item_thumb);
            name = (TextView) view.findViewById(R.id.effects_item_name);
        }
    }
}
