/*
 * Reads the viewer's path list once and shows one picture at a time at the index held in position.
 * The buttons and horizontal flings all go through show, which ignores indexes outside the list,
 * so stepping stops at either end and does not wrap. The favourite toggle changes favorite_table
 * through FavoriteDbHelper and makes the same change in Favorites.images, which the favourites
 * grid reads again when it resumes. Finishing broadcasts close_gallery_animation to this package
 * only.
 */
package com.donkingliang.imagesingleselector;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.imagesingleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

import s.camera.s9.samsung.galaxy.R;

/**
 * The picture viewer: shows the paths handed over through entry.ViewerPaths one at a time, starting at the
 * extra select_position, with previous/next by swipe or buttons and a favourite toggle. When it
 * finishes it broadcasts close_gallery_animation.
 */
public class ShowProductionImageActivity extends AppCompatActivity {

    private ArrayList<String> paths;
    private int position;
    private ImageView image;
    private TextView counter;
    private View favourite;
    private GestureDetector swipes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgets_show_image);
        // This keeps the current list object; a later ViewerPaths.set replaces the static field
        // with a new list and leaves this one untouched.
        paths = com.donkingliang.imagesingleselector.entry.ViewerPaths.paths;
        image = (ImageView) findViewById(R.id.widgets_viewer_image);
        counter = (TextView) findViewById(R.id.widgets_viewer_counter);
        favourite = findViewById(R.id.widgets_viewer_favourite);
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite();
            }
        });
        findViewById(R.id.widgets_viewer_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(position - 1);
            }
        });
        findViewById(R.id.widgets_viewer_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(position + 1);
            }
        });
        swipes = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector receive the rest of the gesture;
                // returning false would stop onFling from firing.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                // Only mostly horizontal flings count. A negative velocityX is a leftward swipe,
                // which moves to the next picture.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    show(velocityX < 0 ? position + 1 : position - 1);
                }
                return true;
            }
        });
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipes.onTouchEvent(event);
            }
        });
        // This placeholder stays when show returns early, for an empty list or an index outside
        // it.
        counter.setText("0 / 0");
        show(getIntent().getIntExtra("select_position", 0));
    }

    /** Shows the picture at index; indexes outside the list are ignored. */
    private void show(int index) {
        if (index < 0 || index >= paths.size()) {
            return;
        }
        position = index;
        String path = paths.get(index);
        // The longer screen side is passed so the decoded bitmap keeps a longer side of at least
        // that size. For example, on a 1080x1920 screen a 4000x3000 photo is decoded at sample 2,
        // giving 2000x1500, because 4000/4 = 1000 falls below 1920.
        int side = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        image.setImageBitmap(com.donkingliang.imagesingleselector.utils.GalleryUtils.decodeSampled(path, side));
        counter.setText((index + 1) + " / " + paths.size());
        // The button is marked selected when the shown path is already a favourite.
        favourite.setSelected(findFavourite(path) != null);
    }

    private static Image findFavourite(String path) {
        for (Image image : com.donkingliang.imagesingleselector.utils.Favorites.images) {
            // Matching uses exact path strings, so the same file written two different ways counts
            // as two favourites.
            if (path.equals(image.path)) {
                return image;
            }
        }
        return null;
    }

    /** Adds the shown picture to the favourites, or removes it when it is one. */
    private void toggleFavourite() {
        // This guard covers an empty list, where position is still 0; show only ever stores valid
        // indexes.
        if (position >= paths.size()) {
            return;
        }
        String path = paths.get(position);
        Image existing = findFavourite(path);
        com.donkingliang.imagesingleselector.db.FavoriteDbHelper helper =
                com.donkingliang.imagesingleselector.db.FavoriteDbHelper.getInstance(this);
        if (existing != null) {
            // This deletes every row with that path, even if the table holds more than one.
            helper.getWritableDatabase().delete("favorite_table", "favorite_path = ?",
                    new String[] {path});
            com.donkingliang.imagesingleselector.utils.Favorites.images.remove(existing);
        } else {
            File file = new File(path);
            // lastModified is in milliseconds and dateAdded is in seconds, hence the division by
            // 1000. The duration is 0 because a picture is assumed.
            Image added = new Image(path, file.lastModified() / 1000, file.getName(), 0L);
            ContentValues values = new ContentValues();
            values.put("favorite_path", added.path);
            values.put("favorite_time", added.dateAdded);
            values.put("favorite_duration", added.duration);
            helper.getWritableDatabase().insert("favorite_table", null, values);
            com.donkingliang.imagesingleselector.utils.Favorites.images.add(added);
        }
        // The button is marked selected exactly when this call added a favourite.
        favourite.setSelected(existing == null);
    }

    @Override
    public void finish() {
        super.finish();
        // setPackage limits delivery of the broadcast to receivers inside this app.
        sendBroadcast(new Intent("close_gallery_animation").setPackage(getPackageName()));
    }
}
