package com.jalravex.ads.omoshiroilib.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where pictures are saved: the chosen storage, its camera folder, the storage volumes to choose
 * from, and the newest picture or video of the camera folder for the gallery thumbnail.
 */
public final class StorageHelper {

    /** The newest picture or video of the camera folder, as the media store lists it. */
    public static final class MediaInfo {
        public long id;
        public boolean isVideo;
        public int orientation;
        public String path;
        public long dateAdded;
    }

    /** Cache of getLastMedia(); set it to null to have the media store queried again. */
    public MediaInfo lastMedia;
    private final Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    /** The save location chosen in the settings, by default the primary external storage. */
    public String getStoragePath() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "preference_save_location",
                Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** The DCIM/Camera folder under storagePath, created if missing. */
    public static File getCameraDir(String storagePath) {
        File dir = new File(storagePath, Environment.DIRECTORY_DCIM + File.separator + "Camera");
        dir.mkdirs();
        return dir;
    }

    /**
     * The storage volumes: the primary external storage first, then the roots of the volumes that
     * hold the app's other external files dirs.
     */
    public static List<StorageBean> getStorageList(Context context) {
        List<File> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory());
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue; // a volume that is not available now
            }
            // App dirs are <volume root>/Android/data/<package>/files.
            String path = dir.getAbsolutePath();
            int appPart = path.indexOf(File.separator + "Android" + File.separator + "data");
            File root = appPart > 0 ? new File(path.substring(0, appPart)) : dir;
            if (!roots.contains(root)) {
                roots.add(root);
            }
        }
        List<StorageBean> list = new ArrayList<>();
        for (File root : roots) {
            StorageBean bean = new StorageBean();
            bean.title = root.getAbsolutePath();
            bean.subtitle = Environment.getExternalStorageState(root);
            // "mounted" is mounted with read and write access.
            bean.selected = Environment.MEDIA_MOUNTED.equals(bean.subtitle);
            bean.sizeBytes = root.getTotalSpace();
            bean.timestamp = root.lastModified();
            list.add(bean);
        }
        return list;
    }

    /**
     * The newest picture or video in the camera folder of the save location, or null when there
     * is none; cached in lastMedia.
     */
    public MediaInfo getLastMedia() {
        if (lastMedia != null) {
            return lastMedia;
        }
        String[] folder = {getCameraDir(getStoragePath()).getPath() + "/%"};
        MediaInfo image = newest(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, folder);
        MediaInfo video = newest(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, folder);
        if (image == null || video != null && video.dateAdded > image.dateAdded) {
            lastMedia = video;
        } else {
            lastMedia = image;
        }
        return lastMedia;
    }

    private MediaInfo newest(Uri uri, boolean isVideo, String[] folder) {
        String[] columns = isVideo
                ? new String[] {"_id", "_data", "date_added"}
                : new String[] {"_id", "_data", "date_added", "orientation"};
        Cursor cursor = context.getContentResolver().query(
                uri, columns, "_data LIKE ?", folder, "date_added DESC, _id DESC");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MediaInfo info = new MediaInfo();
            info.id = cursor.getLong(0);
            info.path = cursor.getString(1);
            info.dateAdded = cursor.getLong(2);
            info.orientation = isVideo ? 0 : cursor.getInt(3);
            info.isVideo = isVideo;
            return info;
        } finally {
            cursor.close();
        }
    }
}
