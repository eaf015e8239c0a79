/*
 * Click handler for the HDR button that toggles the button's selected state and icon, but only
 * while the activity's stickerButtonEnabled flag is set. The first time HDR is turned on, it also
 * shows an explanatory dialog that cannot be cancelled and records in default shared preferences
 * that the dialog has been seen.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import io.cyvodor.R;

final class HdrToggleListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    HdrToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.stickerButtonEnabled) {
            if(this.activity.hdrButton.isSelected()) {
                this.activity.hdrButton.setImageResource(R.drawable.hdr_off);
                this.activity.hdrButton.setSelected(false);
            } else {
                SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
                SharedPreferences preferences = defaultPreferences;
                // The flag defaults to true, so the dialog appears if the key has never been
                // written. It is cleared right after the dialog is shown, so later enables skip
                // it.
                if(defaultPreferences.getBoolean("preference_first_use_hdr", true)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setTitle(this.activity.getResources().getString(R.string.hdr_title));
                    builder.setMessage(this.activity.getResources().getString(R.string.hdr_message));
                    builder.setCancelable(false);
                    builder.setPositiveButton(this.activity.getResources().getString(R.string.hdr_ok), new HdrFirstUseDialogListener(this));
                    builder.create().show();
                    SharedPreferences.Editor newEditor = preferences.edit();
                    SharedPreferences.Editor editor = newEditor;
                    newEditor.putBoolean("preference_first_use_hdr", false);
                    // apply commits the flag asynchronously. The button is switched on at once,
                    // without waiting for the dialog to be dismissed.
                    editor.apply();
                }

                MobclickAgent.onEvent(this.activity, "main_click_hdr");
                this.activity.hdrButton.setImageResource(R.drawable.hdr_on);
                this.activity.hdrButton.setSelected(true);
            }
        }

    }
}
