package com.jalravex.ads.omoshiroilib.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;

import com.jalravex.ads.omoshiroilib.glessential.AspectRatioUtils;
import com.jalravex.ads.omoshiroilib.ui.CameraPreviewActivity;
import com.jalravex.ads.omoshiroilib.ui.CanvasView;
import com.jalravex.ads.omoshiroilib.util.FileUtils;
import com.jalravex.ads.omoshiroilib.util.LocationHelper;
import com.jalravex.ads.omoshiroilib.util.StorageHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Drives one android.hardware.Camera: opening and releasing it, the preview, its parameters
 * (sizes from the resolution settings, flash, focus, zoom, exposure, and the pro-mode scene,
 * white balance, colour effect and ISO), and taking pictures, HDR brackets included, which it
 * saves into the camera folder. Setters change the camera's current parameters and hand them to
 * it at once, unless beginParameterUpdate started a batch that applyParameters ends.
 */
public class CameraController {
    public CameraPreviewActivity activity;
    public Context context;
    public Camera camera;
    public volatile boolean opened;
    public volatile boolean previewing;
    public SurfaceTexture surfaceTexture;
    /** The holder of the GL root view's surface. */
    public SurfaceHolder surfaceHolder;
    /** Hands preview frames to the renderer. */
    public Camera.PreviewCallback previewCallback;
    public Camera.PictureCallback pictureCallback;
    /** The preview overlay that shows the focus and the faces. */
    public CanvasView focusOverlay;
    public Camera.Size pictureSize;
    /** Rotation of the pictures for the device's current orientation. */
    public int rotation;
    public boolean hdrEnabled;
    /** Shots per HDR capture, and the EV span they cover on each side of the current value. */
    public int bracketCount = 3;
    public float bracketRange = 2.0F;
    public List<Integer> exposureValues;
    public int exposureCount;
    /** The bracketed pictures taken so far. */
    public final List<byte[]> exposureQueue = new ArrayList<>();

    private final AspectRatioUtils engine;
    private final Camera.CameraInfo info = new Camera.CameraInfo();
    private final OrientationEventListener orientationListener;
    private Camera.Parameters parameters;
    private boolean frontFacing;
    private boolean batch;
    private int exposureBeforeBracket;

    public CameraController(CameraPreviewActivity activity, AspectRatioUtils engine) {
        this.activity = activity;
        this.context = activity;
        this.engine = engine;
        this.pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                onPicture(data);
            }
        };
        this.orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    updateRotation((orientation + 45) / 90 * 90 % 360);
                }
            }
        };
    }

    private void updateRotation(int deviceOrientation) {
        rotation = frontFacing
                ? (info.orientation - deviceOrientation + 360) % 360
                : (info.orientation + deviceOrientation) % 360;
    }

    public synchronized void openCamera(boolean front) {
        int id = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        frontFacing = front;
        parameters = camera.getParameters();
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(previewCallback);
        updateRotation(0);
        orientationListener.enable();
        opened = true;
        if (preferences().getBoolean("preference_location_tags", false)) {
            LocationHelper.getInstance(context).startLocating();
        }
        applyParameters();
    }

    public synchronized void startPreview() {
        if (camera == null) {
            return;
        }
        camera.startPreview();
        previewing = true;
        engine.cameraState = AspectRatioUtils.STATE_PREVIEW;
        if (preferences().getBoolean("preference_face_detection", false)
                && parameters.getMaxNumDetectedFaces() > 0) {
            camera.setFaceDetectionListener(engine);
            camera.startFaceDetection();
        }
    }

    public synchronized void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
        previewing = false;
    }

    /** Stops the preview, applies the parameters again and restarts it. */
    public synchronized void restartPreview() {
        stopPreview();
        applyParameters();
        startPreview();
    }

    public synchronized void releaseCamera() {
        orientationListener.disable();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        opened = false;
        previewing = false;
        engine.cameraState = AspectRatioUtils.STATE_CLOSED;
    }

    /** Starts a batch: setters change the cached parameters only, until applyParameters. */
    public void beginParameterUpdate() {
        batch = true;
    }

    /**
     * Hands every parameter to the camera: the picture size of the resolution setting, a preview
     * size of the same shape (of the video size in video mode), the recording hint, the focus mode
     * of the mode, and in pro mode the stored scene, white balance, colour effect and ISO (auto
     * values otherwise). Flash, zoom, exposure and focus areas keep their current values.
     */
    public synchronized void applyParameters() {
        readParameters();
        batch = false;
        if (camera == null) {
            return;
        }
        SharedPreferences prefs = preferences();
        boolean pro = activity != null && activity.proModeButton != null
                && activity.proModeButton.isSelected();
        boolean video = activity != null && activity.videoRecording;
        pictureSize = choosePictureSize(prefs.getString(
                frontFacing ? "front_camera_resolution" : "rear_camera_resolution", " "));
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        String ratio = video
                ? CameraPreviewActivity.parseVideoSize(prefs.getString(
                        frontFacing ? "front_camera_video_size" : "rear_camera_video_size", null))
                : pictureSize == null ? "4x3"
                        : CameraPreviewActivity.parseAspectRatio(pictureSize.width + " " + pictureSize.height);
        Camera.Size previewSize = choosePreviewSize(ratio.equals("1x1") ? 1.0
                : ratio.equals("4x3") ? 4.0 / 3.0 : 16.0 / 9.0);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        setIfSupported(parameters.getSupportedSceneModes(),
                pro ? prefs.getString("preference_scene", "auto") : "auto", "scene-mode");
        setIfSupported(parameters.getSupportedWhiteBalance(),
                pro ? prefs.getString("preference_white_balance", "auto") : "auto", "whitebalance");
        setIfSupported(parameters.getSupportedColorEffects(),
                pro ? prefs.getString("preference_color", "none") : "none", "effect");
        setIfSupported(listOf(parameters.get("iso-values")),
                pro ? prefs.getString("preference_iso", "auto") : "auto", "iso");
        String focus = video ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                : pro ? prefs.getString("preference_focus_mode", "focus_mode_auto").substring(11)
                        : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        setIfSupported(parameters.getSupportedFocusModes(), focus, "focus-mode");
        parameters.setRecordingHint(video);
        commit();
        camera.enableShutterSound(prefs.getBoolean("preference_shutter_sound", true));
        if (previewSize != null) {
            engine.onPreviewSizeChanged(previewSize.width, previewSize.height,
                    frontFacing, info.orientation);
        }
    }

    private static List<String> listOf(String values) {
        List<String> list = new ArrayList<>();
        if (values != null) {
            for (String value : values.split(",")) {
                list.add(value);
            }
        }
        return list;
    }

    private void setIfSupported(List<String> supported, String value, String key) {
        if (supported != null && supported.contains(value)) {
            parameters.set(key, value);
        }
    }

    /** The size that the setting names ("width height") when the camera has it, else the largest. */
    private Camera.Size choosePictureSize(String setting) {
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size largest = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (setting.equals(size.width + " " + size.height)) {
                return size;
            }
            if (size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
        }
        return largest;
    }

    /** The preview size closest in shape to the ratio; the larger one on a tie. */
    private Camera.Size choosePreviewSize(double ratio) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                double diff = Math.abs((double) size.width / size.height - ratio);
                if (diff < bestDiff - 0.01 || (Math.abs(diff - bestDiff) <= 0.01
                        && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = Math.min(diff, bestDiff);
                }
            }
        }
        return best;
    }

    /**
     * Reads the camera's parameters again, so that what another caller set on the camera (the
     * picture rotation, say) stays; a batch keeps its changes until applyParameters.
     */
    private void readParameters() {
        if (camera != null && !batch) {
            parameters = camera.getParameters();
        }
    }

    private void commit() {
        if (camera != null && !batch) {
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Sets "flash_off", "flash_auto", "flash_on" or "flash_torch" when the camera has it. */
    public synchronized void setFlashMode(String flashMode) {
        readParameters();
        if (parameters != null) {
            setIfSupported(parameters.getSupportedFlashModes(), flashMode.substring(6), "flash-mode");
            commit();
        }
    }

    public boolean isFlashModeSupported(String flashMode) {
        List<String> modes = parameters == null ? null : parameters.getSupportedFlashModes();
        return modes != null && modes.contains(flashMode.substring(6));
    }

    /** Sets a focus mode named like "focus_mode_auto" when the camera has it. */
    public synchronized void setFocusMode(String focusMode) {
        readParameters();
        if (parameters != null) {
            setIfSupported(parameters.getSupportedFocusModes(), focusMode.substring(11), "focus-mode");
            commit();
        }
    }

    public String getFocusMode() {
        return "focus_mode_" + parameters.getFocusMode();
    }

    /** Returns false when the camera takes no focus areas. */
    public synchronized boolean setFocusAreas(List<Camera.Area> areas) {
        readParameters();
        if (parameters.getMaxNumFocusAreas() <= 0) {
            return false;
        }
        parameters.setFocusAreas(areas);
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        commit();
        return true;
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        try {
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            e.printStackTrace();
            callback.onAutoFocus(false, camera);
        }
    }

    public int getMaxZoom() {
        return parameters != null && parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    /** Zoom ratio of the largest zoom index, 1 without zoom. */
    public float getMaxZoomRatio() {
        int max = getMaxZoom();
        return max == 0 ? 1.0F : parameters.getZoomRatios().get(max) / 100.0F;
    }

    /** Sets the zoom index, kept within the camera's range. */
    public synchronized void setZoom(float zoom) {
        int max = getMaxZoom();
        if (max > 0) {
            readParameters();
            parameters.setZoom(Math.max(0, Math.min(max, (int) zoom)));
            commit();
        }
    }

    /** Moves the zoom by a share of the zoom range, at least one step. */
    public synchronized void zoomBy(double share) {
        int max = getMaxZoom();
        if (max > 0) {
            double steps = share * max;
            setZoom(parameters.getZoom() + (int) (steps > 0 ? Math.ceil(steps) : Math.floor(steps)));
        }
    }

    /** The exposure compensation range; null while no camera has opened. */
    public ExposureRange getExposureRange() {
        if (parameters == null) {
            return null;
        }
        return new ExposureRange(parameters.getMinExposureCompensation(),
                parameters.getMaxExposureCompensation());
    }

    public int getExposureCompensation() {
        return parameters.getExposureCompensation();
    }

    public float getExposureStep() {
        return parameters.getExposureCompensationStep();
    }

    public synchronized void setExposureCompensation(int value) {
        readParameters();
        parameters.setExposureCompensation(Math.max(parameters.getMinExposureCompensation(),
                Math.min(parameters.getMaxExposureCompensation(), value)));
        commit();
    }

    /**
     * Takes a picture. While an HDR capture runs, each call first sets the exposure of the next
     * bracket.
     */
    public synchronized void takePicture() {
        if (camera == null) {
            return;
        }
        engine.cameraState = AspectRatioUtils.STATE_CAPTURE;
        if (hdrEnabled && exposureValues != null) {
            if (exposureQueue.isEmpty()) {
                exposureBeforeBracket = getExposureCompensation();
            }
            setExposureCompensation(exposureValues.get(exposureQueue.size()));
        }
        camera.takePicture(null, null, pictureCallback);
    }

    private void onPicture(byte[] data) {
        // the preview stops when a picture is taken
        camera.startPreview();
        if (hdrEnabled && exposureValues != null) {
            exposureQueue.add(data);
            if (exposureQueue.size() < exposureCount) {
                takePicture();
                return;
            }
            setExposureCompensation(exposureBeforeBracket);
            data = mergeBrackets(exposureQueue);
            exposureQueue.clear();
        }
        savePicture(data);
        engine.cameraState = AspectRatioUtils.STATE_PREVIEW;
    }

    /**
     * Averages the bracketed pictures into one, turned by the first one's EXIF orientation, which
     * the new picture does not carry. When a picture cannot be decoded, or the sizes differ, the
     * first one, taken at the current exposure, is kept.
     */
    static byte[] mergeBrackets(List<byte[]> pictures) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (byte[] picture : pictures) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            if (bitmap == null || (!bitmaps.isEmpty()
                    && (bitmap.getWidth() != bitmaps.get(0).getWidth()
                            || bitmap.getHeight() != bitmaps.get(0).getHeight()))) {
                return pictures.get(0);
            }
            bitmaps.add(bitmap);
        }
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        int[] sum = new int[width * height * 3];
        int[] row = new int[width * height];
        for (Bitmap bitmap : bitmaps) {
            bitmap.getPixels(row, 0, width, 0, 0, width, height);
            for (int i = 0; i < row.length; i++) {
                sum[i * 3] += Color.red(row[i]);
                sum[i * 3 + 1] += Color.green(row[i]);
                sum[i * 3 + 2] += Color.blue(row[i]);
            }
        }
        int n = bitmaps.size();
        for (int i = 0; i < row.length; i++) {
            row[i] = Color.rgb(sum[i * 3] / n, sum[i * 3 + 1] / n, sum[i * 3 + 2] / n);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(exifDegrees(pictures.get(0)));
        return encode(Bitmap.createBitmap(Bitmap.createBitmap(row, width, height,
                Bitmap.Config.ARGB_8888), 0, 0, width, height, matrix, true));
    }

    private static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * Writes the picture into the camera folder of the save location, mirrored (front lens, by
     * the mirror setting) and stamped with the date and time formats of the settings, geotagged by
     * the location setting, then hands it to the media scanner and refreshes the thumbnail.
     */
    private void savePicture(byte[] data) {
        SharedPreferences prefs = preferences();
        File dir = StorageHelper.getCameraDir(new StorageHelper(context).getStoragePath());
        Date now = new Date();
        File file = new File(dir, "IMG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".jpg");
        boolean mirror = frontFacing && prefs.getBoolean("preference_f_camera_mirror", false);
        String stamp = stampText(prefs, now);
        if (mirror || stamp != null) {
            data = process(data, mirror, stamp);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Location location = prefs.getBoolean("preference_location_tags", false)
                ? LocationHelper.getInstance(context).getLocation() : null;
        if (location != null) {
            try {
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifDegrees(location.getLatitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() < 0 ? "S" : "N");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifDegrees(location.getLongitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() < 0 ? "W" : "E");
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileUtils.scanFile(context, file.getPath());
        if (activity != null) {
            activity.refreshThumbnail();
        }
    }

    /** Degrees as EXIF writes them: "degrees/1,minutes/1,seconds*1000/1000". */
    static String toExifDegrees(double value) {
        double degrees = Math.abs(value);
        int whole = (int) degrees;
        double minutes = (degrees - whole) * 60.0;
        int wholeMinutes = (int) minutes;
        int milliSeconds = (int) Math.round((minutes - wholeMinutes) * 60000.0);
        return whole + "/1," + wholeMinutes + "/1," + milliSeconds + "/1000";
    }

    /** The stamp of the date and time format settings, null when both are "none". */
    static String stampText(SharedPreferences prefs, Date now) {
        String date = prefs.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
        String time = prefs.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
        DateFormat dateFormat;
        switch (date) {
            case "preference_stamp_dateformat_default":
                dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
                break;
            case "preference_stamp_dateformat_yyyymmdd":
                dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                break;
            case "preference_stamp_dateformat_ddmmyyyy":
                dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                break;
            case "preference_stamp_dateformat_mmddyyyy":
                dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                break;
            default:
                dateFormat = null;
                break;
        }
        DateFormat timeFormat;
        switch (time) {
            case "preference_stamp_timeformat_default":
                timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                break;
            case "preference_stamp_timeformat_12hour":
                timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                break;
            case "preference_stamp_timeformat_24hour":
                timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
                break;
            default:
                timeFormat = null;
                break;
        }
        if (dateFormat == null && timeFormat == null) {
            return null;
        }
        String text = dateFormat == null ? "" : dateFormat.format(now);
        if (timeFormat != null) {
            text = (text.isEmpty() ? "" : text + " ") + timeFormat.format(now);
        }
        return text;
    }

    /** Turns the picture upright by its EXIF orientation, mirrors and stamps it. */
    private static byte[] process(byte[] data, boolean mirror, String stamp) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(exifDegrees(data));
        if (mirror) {
            matrix.postScale(-1.0F, 1.0F);
        }
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true).copy(Bitmap.Config.ARGB_8888, true);
        if (stamp != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(255, 160, 0));
            paint.setTextSize(upright.getHeight() / 25.0F);
            paint.setTextAlign(Paint.Align.RIGHT);
            new Canvas(upright).drawText(stamp, upright.getWidth() - paint.getTextSize(),
                    upright.getHeight() - paint.getTextSize(), paint);
        }
        return encode(upright);
    }

    /** The clockwise turn that the JPEG's EXIF orientation asks for. */
    private static int exifDegrees(byte[] data) {
        int degrees = 0;
        try {
            switch (new ExifInterface(new ByteArrayInputStream(data)).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degrees;
    }

    /** The exposure compensation range; supported when it is not just 0. */
    public static final class ExposureRange {
        public final boolean supported;
        public final int min;
        public final int max;

        ExposureRange(int min, int max) {
            this.supported = min != 0 || max != 0;
            this.min = min;
            this.max = max;
        }
    }
}
