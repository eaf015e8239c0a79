/*
 * Prepares the Robolectric device for camera-screen tests and returns the installed
 * MediaStoreStandIn. setUp registers two cameras, a 256m heap-size property, mounted storage with
 * an emptied camera folder, stub thumbnails and an H.264 encoder. launch starts
 * CameraPreviewActivity from the launcher intent. Call setUp before launch so that the activity
 * finds these cameras and storage.
 */
package com.jalravex.ads.omoshiroilib.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import com.jalravex.ads.omoshiroilib.effect.store.FileHelper;
import com.jalravex.ads.omoshiroilib.ui.CameraPreviewActivity;
import com.jalravex.ads.omoshiroilib.util.StorageBean;
import com.jalravex.ads.omoshiroilib.util.StorageHelper;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The device for camera-screen tests and the launcher: a rear and a front lens, mounted storage,
 * a media store with thumbnails, an H.264 encoder and a 256 MB large heap.
 */
public final class Device {

    /**
     * Only static members, so no instances.
     */
    private Device() {
    }

    public static MediaStoreStandIn setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The rear lens is id 0 with sensor orientation 90 and the only one that can turn off the
        // shutter sound; the front lens is id 1 with orientation 270.
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        rear.orientation = 90;
        rear.canDisableShutterSound = true;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, rear);
        ShadowCamera.addCameraInfo(1, front);
        ShadowSystemProperties.override("dalvik.vm.heapsize", "256m");
        // The primary storage is mounted before the camera folder is found, because getCameraDir
        // creates the folder under the save location.
        ShadowEnvironment.setExternalStorageState("mounted");
        // storage outlives a test here, so the camera folder starts empty
        FileHelper.deleteDirectory(StorageHelper.getCameraDir(new StorageHelper(app).getStoragePath()).getPath());
        // getStorageList marks a volume as selected only when its state is "mounted", so every
        // listed volume is mounted here.
        for (StorageBean storage : StorageHelper.getStorageList(app)) {
            ShadowEnvironment.setExternalStorageState(new File(storage.title), "mounted");
        }
        // Every thumbnail request returns this 96 by 128 bitmap.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 128, Bitmap.Config.ARGB_8888));
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, "video/avc");
        // Registers an encoder named "avc.encoder" for "video/avc" that takes surface input, so
        // that an H.264 encoder lookup finds it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder")
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                        .newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build()).build());
        // Installed last, once storage and codecs are in place.
        return MediaStoreStandIn.install();
    }

    /** The camera screen, started from the manifest's launcher intent and resumed. */
    public static ActivityController<CameraPreviewActivity> launch() {
        // The launcher intent comes from the manifest; buildActivity still names the class, and
        // setup runs create, start and resume.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<CameraPreviewActivity> controller =
                Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup();
        // Runs the tasks posted to the main looper so that they are done before the controller is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
