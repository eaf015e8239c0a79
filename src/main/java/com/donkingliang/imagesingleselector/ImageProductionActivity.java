/*
 * Shows the in-memory favourites in a three-column grid and shows the empty text only while there
 * are none. Tapping a cell copies every favourite path into ViewerPaths and starts the viewer at
 * that cell's index. The grid and the viewer share Favorites.images, and the viewer can change
 * that list, so the grid is rebound each time this screen resumes.
 */
package com.donkingliang.imagesingleselector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.donkingliang.imagesingleselector.entry.Image;

import java.util.ArrayList;

import s.camera.s9.samsung.galaxy.R;

/**
 * The app's pictures when the camera folder has none: a grid of the favourites, or a text saying
 * there are none. A tap opens the viewer on the favourites at that picture.
 */
public class ImageProductionActivity extends AppCompatActivity {

    private RecyclerView grid;
    private View emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgets_image_production);
        emptyText = findViewById(R.id.widgets_favourites_empty);
        grid = (RecyclerView) findViewById(R.id.widgets_favourites_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new FavouritesAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the viewer may have removed favourites meanwhile
        grid.getAdapter().notifyDataSetChanged();
        // The check runs on resume as well as at start, so the empty text appears when the viewer
        // has just removed the last favourite.
        emptyText.setVisibility(
                com.donkingliang.imagesingleselector.utils.Favorites.images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The paths are added in the list's own order, so the tapped adapter position is also the
     * index of that picture in the copy.
     */
    private void open(int position) {
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : com.donkingliang.imagesingleselector.utils.Favorites.images) {
            paths.add(image.path);
        }
        // ViewerPaths.set stores a copy, so the viewer's list stays fixed even if it removes
        // favourites while open.
        com.donkingliang.imagesingleselector.entry.ViewerPaths.set(paths);
        Intent intent = new Intent(this, ShowProductionImageActivity.class);
        intent.putExtra("select_image_from_where", "select_image_from_favourites");
        intent.putExtra("select_position", position);
        startActivity(intent);
    }

    private final class FavouritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return com.donkingliang.imagesingleselector.utils.Favorites.images.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.widgets_favourite_item, parent, false);
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder reports NO_POSITION while it is not tied to a row, for example
                    // between a data change and the next layout, and such a tap is ignored.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        open(holder.getAdapterPosition());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With a side of 240, a 4000x3000 picture is decoded at sample 16: 4000/32 = 125 is
            // below 240, so the bitmap comes out 250x187.
            String path = com.donkingliang.imagesingleselector.utils.Favorites.images.get(position).path;
            ((ImageView) holder.itemView).setImageBitmap(
                    com.donkingliang.imagesingleselector.utils.GalleryUtils.decodeSampled(path, 240));
        }
    }
}
