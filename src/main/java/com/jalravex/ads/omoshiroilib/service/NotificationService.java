/*
 * Runs a started service whose work is to post one ongoing, low-importance notification that opens
 * CameraPreviewActivity when tapped, and to cancel it when the service is destroyed. The static
 * helpers send start and stop intents for this service. enableNotifications first requests
 * POST_NOTIFICATIONS from an activity on API 33 and later, then starts the service without waiting
 * for the answer.
 */
package com.jalravex.ads.omoshiroilib.service;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.jalravex.ads.omoshiroilib.ui.CameraPreviewActivity;

/**
 * Keeps a notification that opens the camera screen while it runs.
 */
public class NotificationService extends Service {
    /**
     * notify and cancel share this id, so a repeated start command replaces the one notification
     * instead of adding another.
     */
    static final int NOTIFICATION_ID = 1;
    static final String CHANNEL_ID = "camera";

    public static void start(Context context) {
        context.startService(new Intent(context, NotificationService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, NotificationService.class));
    }

    /** Asks for the notification permission where the system needs it, then starts the service. */
    public static void enableNotifications(Context context) {
        // On API 33 and up, posting needs a runtime permission, and only an Activity can request
        // it, here with request code 0.
        if (Build.VERSION.SDK_INT >= 33 && context instanceof Activity
                && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).requestPermissions(
                    new String[] {Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        start(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists makes no second channel, so repeating this on
        // each start command keeps a single one.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(s.camera.s9.samsung.galaxy.R.string.app_name),
                NotificationManager.IMPORTANCE_LOW));
        // A mutability flag is required for PendingIntents on API 31 and later.
        PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, CameraPreviewActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(s.camera.s9.samsung.galaxy.R.drawable.notification_camera)
                .setContentTitle(getString(s.camera.s9.samsung.galaxy.R.string.app_name))
                .setContentText(getString(s.camera.s9.samsung.galaxy.R.string.notification_text))
                .setContentIntent(open)
                .setOngoing(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
        // START_STICKY has the system recreate the service after it is killed and call this again,
        // possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients can't bind; the service is driven only through start and stop.
        return null;
    }
}
