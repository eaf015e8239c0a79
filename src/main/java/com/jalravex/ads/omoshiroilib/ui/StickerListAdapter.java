/*
 * Adapter for a RecyclerView of stickers that decodes each cell from an asset stream or a file
 * path, depending on showingAssets, and tracks one selected position. Each holder's click goes to
 * onTap, which toggles or moves the selection, rebinds the affected cells and reports onItemClick
 * or onClear. Changing showingAssets or paths does not notify the adapter; only clearSelection
 * calls notifyDataSetChanged.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import s.camera.s9.samsung.galaxy.R;

/**
 * The sticker grid: either the built-in stickers (asset paths) or the files of a downloaded pack
 * ({@link #paths}). A tap selects a sticker; a tap on the selected one clears the selection.
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * Called when the already selected sticker is tapped again.
         */
        void onClear();
    }

    /** True: the asset stickers are shown; false: {@link #paths}. */
    public boolean showingAssets;
    /** File paths of the pack shown when showingAssets is false. */
    public ArrayList<String> paths = new ArrayList<>();
    private final Context context;
    private final ArrayList<String> assetPaths;
    private OnItemClickListener listener;
    /**
     * NO_POSITION (-1) means no sticker is selected.
     */
    private int selected = RecyclerView.NO_POSITION;

    public StickerListAdapter(Context context, ArrayList<String> assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call the listener; every cell is rebound so none stays marked.
     */
    public void clearSelection() {
        selected = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return showingAssets ? assetPaths.size() : paths.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.widgets_sticker_item, parent, false);
        final Holder holder = new Holder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time, so it stays right after
                // items move. It is NO_POSITION while the holder is being removed.
                onTap(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.itemView.setSelected(position == selected);
        // Decodes synchronously on each bind. A null bitmap leaves the cell empty.
        holder.image.setImageBitmap(load(position));
    }

    private Bitmap load(int position) {
        if (!showingAssets) {
            return BitmapFactory.decodeFile(paths.get(position));
        }
        // The asset stream is closed by try-with-resources. A missing asset gives null instead of
        // an exception.
        try (InputStream input = context.getAssets().open(assetPaths.get(position))) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    private void onTap(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int previous = selected;
        // For example, tapping 3 while 3 is selected clears the selection. Tapping 5 after 3
        // selects 5 and rebinds both cells.
        if (position == previous) {
            selected = RecyclerView.NO_POSITION;
            notifyItemChanged(position);
            if (listener != null) {
                listener.onClear();
            }
            return;
        }
        selected = position;
        // Rebinding the old cell removes its selected state.
        if (previous != RecyclerView.NO_POSITION) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.widgets_sticker_image);
        }
    }
}
