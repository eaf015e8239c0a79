package com.jalravex.ads.omoshiroilib.glessential;

import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalravex.ads.omoshiroilib.camera.CameraController;
import com.jalravex.ads.omoshiroilib.ui.CameraPreviewActivity;
import com.jalravex.ads.omoshiroilib.ui.CanvasView;
import com.jalravex.ads.omoshiroilib.ui.PreviewLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera engine: it joins the camera controller, the renderer and the preview view. It turns
 * touches on the preview into swipes and focus taps, keeps the zoom and HDR figures of the open
 * camera, maps taps into the camera's focus coordinates, and starts recordings.
 */
public class AspectRatioUtils implements Camera.FaceDetectionListener {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_PREVIEW = 1;
    public static final int STATE_CAPTURE = 2;

    public final CameraPreviewActivity activity;
    public GLRender glRender;
    public CameraController cameraController;
    public GLRootView glSurface;
    public CanvasView canvasView;
    public SizeChangeListener sizeChangeListener;
    /** Told of swipes on the preview. */
    public CameraStateListener switchListener;
    /** Told of taps on the preview. */
    public FocusTouchListener modeListener;
    public volatile int cameraState = STATE_CLOSED;
    public boolean paused;
    public boolean hdrSupported;
    public int minZoom;
    public int maxZoom;
    /** Magnification added by one zoom index. */
    public float zoomStep = 0.1F;
    public boolean focusLocked;
    public int focusX;
    public int focusY;
    /** Maps the camera's focus coordinates (-1000..1000) onto the preview view. */
    public final Matrix previewMatrix = new Matrix();
    public final Matrix inverseMatrix = new Matrix();
    public Camera.Face[] faces;
    public boolean screenshotMode;
    /** The running recording. */
    public GLRender.Recording recorder;
    /** Microphone capture of a recording; the renderer stand-in records no sound, so it stays null. */
    public AudioRecord audioRecorder;
    private boolean previewFrontFacing;
    private int displayOrientation;

    public AspectRatioUtils(CameraPreviewActivity activity, GLRootView glRootView) {
        this.activity = activity;
        this.glSurface = glRootView;
        this.cameraController = new CameraController(activity, this);
        this.cameraController.surfaceHolder = glRootView.getHolder();
        this.glRender = new GLRender(glRootView, cameraController);
        this.cameraController.previewCallback = new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                glRender.onPreviewFrame(data);
            }
        };
        this.glRender.frontFacing = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("preference_default_camera", "default_rear_camera")
                .equals("default_front_camera");
        this.canvasView = new CanvasView(activity, this);
        this.cameraController.focusOverlay = canvasView;
        ((ViewGroup) glRootView.getView().getParent()).addView(canvasView);
        final GestureDetector detector = new GestureDetector(activity,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (modeListener != null) {
                            modeListener.onFocusTouch(e);
                        }
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (switchListener == null || e1 == null) {
                            return false;
                        }
                        float dx = e2.getX() - e1.getX();
                        float dy = e2.getY() - e1.getY();
                        if (Math.abs(dx) > Math.abs(dy)) {
                            if (dx < 0) {
                                switchListener.onSwipeLeft();
                            } else {
                                switchListener.onSwipeRight();
                            }
                        } else if (dy < 0) {
                            switchListener.onSwipeUp();
                        } else {
                            switchListener.onSwipeDown();
                        }
                        return true;
                    }
                });
        glRootView.getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /** "4:3", "1:1", "16:9" and such, whichever way round the size is. */
    public static String getAspectRatio(int width, int height) {
        int longer = Math.max(width, height);
        int shorter = Math.min(width, height);
        double ratio = (double) longer / shorter;
        if (Math.abs(ratio - 1.0) < 0.05) {
            return "1:1";
        }
        if (Math.abs(ratio - 4.0 / 3.0) < 0.05) {
            return "4:3";
        }
        if (Math.abs(ratio - 3.0 / 2.0) < 0.05) {
            return "3:2";
        }
        if (Math.abs(ratio - 16.0 / 9.0) < 0.05) {
            return "16:9";
        }
        int a = longer;
        int b = shorter;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return longer / a + ":" + shorter / a;
    }

    /** Called by the controller when the preview size of the open camera is set. */
    public void onPreviewSizeChanged(int width, int height, boolean frontFacing, int cameraOrientation) {
        previewFrontFacing = frontFacing;
        displayOrientation = frontFacing ? (360 - cameraOrientation) % 360 : cameraOrientation;
        if (cameraController.camera != null) {
            cameraController.camera.setDisplayOrientation(displayOrientation);
        }
        minZoom = 0;
        maxZoom = cameraController.getMaxZoom();
        if (maxZoom > 0) {
            zoomStep = (cameraController.getMaxZoomRatio() - 1.0F) / maxZoom;
        }
        hdrSupported = cameraController.getExposureRange().supported;
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(width, height);
        }
    }

    /** True when the camera has this flash mode ("flash_torch" and such). */
    public boolean applyFlashMode(String flashMode) {
        return cameraController.isFlashModeSupported(flashMode);
    }

    /**
     * Sets a focus mode such as "focus_mode_auto"; startFocus runs a focus at once, and
     * clearFocusPoint drops the point that a tap set.
     */
    public void setFocusMode(String focusMode, boolean startFocus, boolean clearFocusPoint) {
        cameraController.setFocusMode(focusMode);
        if (clearFocusPoint) {
            focusLocked = false;
            canvasView.invalidate();
        }
        if (startFocus) {
            cameraController.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }
    }

    /** Sets previewMatrix for the lens and the view's current size. */
    public void updatePreviewMatrix() {
        View view = glSurface.getView();
        previewMatrix.reset();
        previewMatrix.setScale(previewFrontFacing ? -1.0F : 1.0F, 1.0F);
        previewMatrix.postRotate(displayOrientation);
        previewMatrix.postScale(view.getWidth() / 2000.0F, view.getHeight() / 2000.0F);
        previewMatrix.postTranslate(view.getWidth() / 2.0F, view.getHeight() / 2.0F);
    }

    /** Readies the focus mapping and stops a running focus. */
    public void prepareFocus() {
        updatePreviewMatrix();
        if (cameraController.camera != null) {
            cameraController.camera.cancelAutoFocus();
        }
    }

    /** Applies the focus area set since prepareFocus, focuses on it and shows it. */
    public void finishFocus() {
        cameraController.applyParameters();
        if (focusLocked && cameraController.getFocusMode().equals("focus_mode_auto")) {
            setFocusMode("focus_mode_auto", true, false);
        }
        canvasView.showFocus();
    }

    /** Drops the state of the lens in use before another one opens. */
    public void resetSettings() {
        focusLocked = false;
        faces = null;
        if (canvasView != null) {
            canvasView.invalidate();
        }
    }

    /** While set, the overlay draws nothing, so a screenshot shows the plain screen. */
    public void setScreenshotMode(boolean screenshotMode) {
        this.screenshotMode = screenshotMode;
        canvasView.invalidate();
    }

    /** Shows the message to the user and logs it. */
    public void showMessage(final PreviewLogger logger, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logger.log(message);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Records into the app's cache at the video size of the setting for the lens in use. */
    public void startRecording() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String size = prefs.getString(glRender.frontFacing
                ? "front_camera_video_size" : "rear_camera_video_size", "video_size_vga");
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(new Date()) + ".mp4");
        recorder = glRender.startRecording(file.getPath(), size);
    }

    /** The camera follows the activity's photo or video mode. */
    public void toggleVideoMode() {
        cameraController.restartPreview();
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        this.faces = faces;
        canvasView.postInvalidate();
    }

    public interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    public interface CameraStateListener {
        void onSwipeLeft();

        void onSwipeRight();

        void onSwipeUp();

        void onSwipeDown();
    }

    public interface FocusTouchListener {
        void onFocusTouch(MotionEvent event);
    }
}
