package com.jalravex.ads.omoshiroilib.glessential;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.jalravex.ads.omoshiroilib.camera.CameraController;
import com.jalravex.ads.omoshiroilib.effect.face.FaceTracker;
import com.jalravex.ads.omoshiroilib.effect.render.filter.chain.BaseFilterChain;
import com.jalravex.ads.omoshiroilib.effect.render.filter.core.FilterChain;
import com.jalravex.ads.omoshiroilib.effect.render.sensor.OrientationSensor;
import com.jalravex.ads.omoshiroilib.filter.helper.FilterType;
import com.jalravex.ads.omoshiroilib.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the GL renderer, which is not rebuilt here: it draws nothing. It keeps what it is
 * given (the lens, the filter, the beauty level, the effect chain, the preview texture) and
 * records by writing the preview frames that reach it into the output file, which it reports
 * through savedCallback when the recording stops.
 */
public class GLRender {
    public final GLRootView renderView;
    public CameraController cameraController;
    public FilterChain filterGroup = new BaseFilterChain();
    public FilterType filterType = FilterType.NONE;
    public int beautyLevel;
    public boolean frontFacing;
    public SurfaceTexture previewTexture;
    public boolean pendingRelease;
    public OrientationSensor orientationSensor;
    public final Object faceLock = new Object();
    public FaceTracker faceTracker;
    public FileUtils.SavedCallback savedCallback;
    private Recording recording;
    private Runnable switchCallback;

    public GLRender(GLRootView renderView, CameraController cameraController) {
        this.renderView = renderView;
        this.cameraController = cameraController;
    }

    /** Sets the colour filter; NONE removes filtering, the beauty filter and its level too. */
    public void setFilter(FilterType filterType) {
        this.filterType = filterType;
        if (filterType == FilterType.NONE) {
            filterGroup.setBeautyFilter(null);
            beautyLevel = 0;
        }
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void configurePreview(SurfaceTexture texture, boolean frontFacing, boolean rearLens) {
        this.previewTexture = texture;
        this.frontFacing = frontFacing;
    }

    /** Runs once after the next lens switch. */
    public void postSwitchCallback(Runnable callback) {
        this.switchCallback = callback;
    }

    void onSwitched() {
        Runnable callback = switchCallback;
        switchCallback = null;
        if (callback != null) {
            callback.run();
        }
    }

    public Recording startRecording(String path, String videoSize) {
        recording = new Recording(path, videoSize);
        return recording;
    }

    /** A preview frame, which a running recording takes. */
    public void onPreviewFrame(byte[] frame) {
        if (recording != null) {
            recording.frames.write(frame, 0, frame.length);
        }
    }

    public void stopRecording() {
        final Recording finished = recording;
        recording = null;
        if (finished == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(finished.path)) {
            finished.frames.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        final FileUtils.SavedCallback callback = savedCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSaved(finished.path);
                }
            });
        }
    }

    /** Leaving video mode ends a running recording. */
    public void resetFrontCamera() {
        stopRecording();
    }

    public void release() {
        stopRecording();
        pendingRelease = true;
    }

    /** One recording: its output file, video size setting and the frames taken so far. */
    public static final class Recording {
        public final String path;
        public final String videoSize;
        final ByteArrayOutputStream frames = new ByteArrayOutputStream();

        Recording(String path, String videoSize) {
            this.path = path;
            this.videoSize = videoSize;
        }
    }
}
