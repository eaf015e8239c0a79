package com.jalravex.ads.omoshiroilib.ui.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalravex.ads.omoshiroilib.util.ValueLabels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionSelectorTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Shows the row in an activity and lays it out. */
    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
    }

    @Test
    public void tapReachesTheRowsListenerWithItsIndexAndHighlightsIt() {
        List<String> picked = new ArrayList<>();
        OptionSelector focus = new OptionSelector(app, Arrays.asList("focus_mode_auto",
                "focus_mode_continuous-picture"));
        focus.setOnItemClickListener(i -> picked.add("focus " + i));
        RatioOptionSelector whiteBalance = new RatioOptionSelector(app, Arrays.asList("auto",
                "daylight", "cloudy-daylight"));
        whiteBalance.setOnItemClickListener(
                (RatioOptionSelector.OptionSelectListener) i -> picked.add("wb " + i));

        RecyclerView focusRow = show(focus);
        assertEquals(ValueLabels.getLabel("continuous-picture"),
                ((TextView) focusRow.getChildAt(1)).getText().toString());
        focusRow.getChildAt(1).performClick();
        RecyclerView wbRow = show(whiteBalance);
        wbRow.getChildAt(2).performClick();
        layout(wbRow);
        assertEquals("[focus 1, wb 2]", picked.toString());
        assertTrue(wbRow.getChildAt(2).isSelected());
        assertFalse(wbRow.getChildAt(0).isSelected());
    }
}
