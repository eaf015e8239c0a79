/*
 * Handles the decline button of the notification dialog by storing false under
 * preference_notification_push in the default preferences and closing the dialog. Unlike the
 * accept button, it neither calls NotificationService nor logs an event.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Declines notifications.
 */
final class NotificationDeclineListener implements View.OnClickListener {
    final CameraPreviewActivity activity;
    /**
     * The preferences written here are the default ones for this context.
     */
    final Context context;
    /**
     * The dialog that is dismissed after the flag is written.
     */
    final Dialog dialog;

    NotificationDeclineListener(CameraPreviewActivity cameraPreviewActivity, Context context,
            Dialog dialog) {
        this.activity = cameraPreviewActivity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // commit() writes the flag synchronously before the dialog is dismissed. Its success
        // result is ignored.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putBoolean("preference_notification_push", false).commit();
        this.dialog.dismiss();
    }
}
