/*
 * Handles acceptance in the notification prompt. It enables notifications through
 * NotificationService, stores preference_notification_push as true, logs an analytics event and
 * closes the dialog.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalravex.ads.omoshiroilib.service.NotificationService;
import com.umeng.analytics.MobclickAgent;

final class NotificationAcceptListener implements View.OnClickListener {
    final CameraPreviewActivity activity;
    final Context context;
    final Dialog dialog;

    NotificationAcceptListener(CameraPreviewActivity cameraPreviewActivity, Context context,
            Dialog dialog) {
        this.activity = cameraPreviewActivity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NotificationService.enableNotifications(this.context);
        // commit() writes synchronously, so the flag is stored before the event is logged and the
        // dialog is dismissed.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putBoolean("preference_notification_push", true).commit();
        MobclickAgent.onEvent(this.context, "main_click_allowpush");
        this.dialog.dismiss();
    }
}
