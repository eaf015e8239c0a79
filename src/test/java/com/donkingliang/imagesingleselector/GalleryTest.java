/*
 * Robolectric tests of the gallery's image viewer and favourites grid. The tests share static
 * state: Favorites.images, which setUp empties, and ViewerPaths, which the viewer reads its images
 * from. favouriteRows reads the favourites table, so each check covers both the database and the
 * in-memory list.
 */
package com.donkingliang.imagesingleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.donkingliang.imagesingleselector.entry.Image;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import s.camera.s9.samsung.galaxy.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Favorites.images is static and can outlive a test in the same process, so each test
        // starts with an empty list.
        com.donkingliang.imagesingleselector.utils.Favorites.images.clear();
    }

    /**
     * Joins the favorite_path of every row with no separator; "" means the table is empty and a
     * single path means exactly one row.
     */
    private String favouriteRows() {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = com.donkingliang.imagesingleselector.db.FavoriteDbHelper.getInstance(app).getReadableDatabase()
                .query("favorite_table", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(cursor.getColumnIndexOrThrow("favorite_path")));
            }
        }
        return rows.toString();
    }

    @Test
    public void viewerOpensAtPositionTogglesFavouriteAndAnnouncesItsEnd() {
        // The viewer takes its paths from ViewerPaths, and select_position is a zero-based index,
        // so position 1 opens b.jpg and the counter shows "2 / 3".
        com.donkingliang.imagesingleselector.entry.ViewerPaths.set(
                new ArrayList<>(Arrays.asList("/dcim/a.jpg", "/dcim/b.jpg", "/dcim/c.jpg")));
        Intent intent = new Intent(app, ShowProductionImageActivity.class)
                .putExtra("select_position", 1);
        ActivityController<ShowProductionImageActivity> controller =
                Robolectric.buildActivity(ShowProductionImageActivity.class, intent).setup();
        ShowProductionImageActivity viewer = controller.get();
        TextView counter = (TextView) viewer.findViewById(R.id.widgets_viewer_counter);
        View favourite = viewer.findViewById(R.id.widgets_viewer_favourite);
        assertEquals("2 / 3", counter.getText().toString());

        // From index 1 the first click reaches c.jpg; the second, on the last image, leaves the
        // viewer there, so the counter still reads "3 / 3".
        viewer.findViewById(R.id.widgets_viewer_next).performClick();
        viewer.findViewById(R.id.widgets_viewer_next).performClick();
        assertEquals("3 / 3", counter.getText().toString());
        // Each favourite click acts on the current image: the first adds c.jpg to the table and
        // the list and selects the button, and the second removes it from both.
        favourite.performClick();
        assertEquals("/dcim/c.jpg", favouriteRows());
        assertEquals("/dcim/c.jpg", com.donkingliang.imagesingleselector.utils.Favorites.images.get(0).path);
        assertTrue(favourite.isSelected());
        favourite.performClick();
        assertEquals("", favouriteRows());
        assertTrue(com.donkingliang.imagesingleselector.utils.Favorites.images.isEmpty());

        // Finishing the viewer sends close_gallery_animation, which must be the first broadcast
        // the application recorded.
        viewer.finish();
        Intent sent = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("close_gallery_animation", sent.getAction());
    }

    @Test
    public void favouritesGridOpensTheViewerOrSaysThereAreNone() {
        // With Favorites.images empty, the grid screen shows its empty-state view.
        ImageProductionActivity empty =
                Robolectric.buildActivity(ImageProductionActivity.class).setup().get();
        assertEquals(View.VISIBLE,
                empty.findViewById(R.id.widgets_favourites_empty).getVisibility());

        com.donkingliang.imagesingleselector.utils.Favorites.images.add(new Image("/dcim/a.jpg", 1, null, 0));
        com.donkingliang.imagesingleselector.utils.Favorites.images.add(new Image("/dcim/b.jpg", 2, null, 0));
        ImageProductionActivity grid =
                Robolectric.buildActivity(ImageProductionActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.widgets_favourites_grid);
        // Robolectric does not lay out the RecyclerView here by itself, so measuring and laying it
        // out at 300 by 500 makes it bind its cells and lets getChildAt(1) find the second one.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 500);
        assertEquals(View.GONE, grid.findViewById(R.id.widgets_favourites_empty).getVisibility());
        // Clicking the second cell starts the viewer at index 1 and hands it the favourite paths
        // in list order.
        list.getChildAt(1).performClick();
        Intent started = Shadows.shadowOf(grid).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(),
                started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("select_position", -1));
        assertEquals("[/dcim/a.jpg, /dcim/b.jpg]",
                com.donkingliang.imagesingleselector.entry.ViewerPaths.paths.toString());
    }
}
