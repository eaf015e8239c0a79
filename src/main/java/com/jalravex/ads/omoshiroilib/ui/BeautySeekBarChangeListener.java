/*
 * Reacts to the beauty slider. Each progress value from 0 to 5 swaps the render pipeline's beauty
 * filter and records the level. Each change also updates the on-screen number and, when no filter
 * is selected, the beauty button icon, and it may save the level for the current camera side. User
 * drags and programmatic changes are handled alike, since fromUser is never read.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalravex.ads.omoshiroilib.filter.beauty.BeautyLevel1Filter;
import com.jalravex.ads.omoshiroilib.filter.beauty.BeautyLevel2Filter;
import com.jalravex.ads.omoshiroilib.filter.beauty.BeautyLevel3Filter;
import com.jalravex.ads.omoshiroilib.filter.beauty.BeautyLevel4Filter;
import com.jalravex.ads.omoshiroilib.filter.beauty.BeautyLevel5Filter;
import com.jalravex.ads.omoshiroilib.filter.helper.FilterType;
import com.jalravex.ads.omoshiroilib.glessential.GLRender;

import io.cyvodor.R;

final class BeautySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final CameraPreviewActivity activity;

    BeautySeekBarChangeListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The icon follows the slider only while no filter is selected. stickerSelected is set
        // false at progress 0 and true for any level above 0.
        if (!activity.filterSelected) {
            if (progress == 0) {
                activity.stickerSelected = false;
                activity.beautyButton.setImageResource(R.drawable.beauty_off);
            } else {
                activity.stickerSelected = true;
                activity.beautyButton.setImageResource(R.drawable.beauty_on);
            }
        }
        // Level 0 swaps in FilterType.NONE instead of a beauty filter and leaves beautyLevel
        // unchanged. Values outside 0..5 match no case, so they change no filter but still reach
        // the text and save steps below.
        switch (progress) {
            case 0:
                activity.glRender.setFilter(FilterType.NONE);
                break;
            // Each case builds a new filter object for its level and sets beautyLevel to the same
            // number. For example, progress 3 installs BeautyLevel3Filter with beautyLevel 3.
            case 1: {
                GLRender render = activity.glRender;
                render.filterGroup.setBeautyFilter(new BeautyLevel1Filter(activity));
                render.beautyLevel = 1;
                break;
            }
            case 2: {
                GLRender render = activity.glRender;
                render.filterGroup.setBeautyFilter(new BeautyLevel2Filter(activity));
                render.beautyLevel = 2;
                break;
            }
            case 3: {
                GLRender render = activity.glRender;
                render.filterGroup.setBeautyFilter(new BeautyLevel3Filter(activity));
                render.beautyLevel = 3;
                break;
            }
            case 4: {
                GLRender render = activity.glRender;
                render.filterGroup.setBeautyFilter(new BeautyLevel4Filter(activity));
                render.beautyLevel = 4;
                break;
            }
            case 5: {
                GLRender render = activity.glRender;
                render.filterGroup.setBeautyFilter(new BeautyLevel5Filter(activity));
                render.beautyLevel = 5;
                break;
            }
        }
        ((TextView) activity.findViewById(R.id.camera_beauty_text)).setText(String
                .valueOf(progress));
        // The key depends on the camera side, so front and rear keep separate levels. For example,
        // progress 4 on the front camera stores 4 under preference_front_beauty_level. Nothing is
        // saved while an effect is selected, and apply() writes in the background.
        if (activity.beautyLevelChanging && !activity.effectSelected) {
            String isFrontCamera;
            if (activity.glRender.frontFacing) {
                isFrontCamera = "preference_front_beauty_level";
            } else {
                isFrontCamera = "preference_rear_beauty_level";
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putInt(isFrontCamera, progress);
            editor.apply();
        }
        // This runs after the save check, so a change that arrives while beautyLevelChanging is
        // false is not stored.
        if (!activity.beautyLevelChanging) {
            CameraPreviewActivity.markBeautyLevelChanging(activity);
        }
        // Runs on every change, level 0 included, after stickerSelected has been updated above.
        activity.updateStickerButton();
    }

    /**
     * Touch start and stop need no handling; all work happens per progress change.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
