package com.jalravex.ads.omoshiroilib.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalravex.ads.omoshiroilib.filter.helper.FilterType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterAdapterTest {

    @Test
    public void tapSelectsTheFilterAndReportsIt() {
        Context context = RuntimeEnvironment.getApplication();
        FilterAdapter adapter = new FilterAdapter(context, Arrays.asList(FilterType.values()));
        final List<FilterType> reported = new ArrayList<>();
        adapter.setOnFilterChangeListener(new FilterAdapter.OnFilterChangeListener() {
            @Override
            public void onFilterChanged(FilterType filterType) {
                reported.add(filterType);
            }
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);

        list.getChildAt(2).performClick();

        assertEquals(Arrays.asList(FilterType.GRAYSCALE), reported);
        assertEquals(2, adapter.selectedPosition);
    }
}
