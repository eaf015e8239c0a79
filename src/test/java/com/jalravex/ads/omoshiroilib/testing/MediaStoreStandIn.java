package com.jalravex.ads.omoshiroilib.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Test stand-in for the device's media store: a provider for authority "media" over an
 * in-memory SQLite database with an images and a video table. Like a device's media scanner, it
 * indexes the files handed to MediaScannerConnection before each query (date_added = the file's
 * lastModified in seconds; .mp4 and .3gp are videos); width and height stay null.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT UNIQUE,"
            + " date_added INTEGER, mime_type TEXT, orientation INTEGER, width INTEGER,"
            + " height INTEGER)";
    private SQLiteDatabase db;

    /** Registers a new media store for the current test and returns it. */
    public static MediaStoreStandIn install() {
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images " + COLUMNS);
        db.execSQL("CREATE TABLE video " + COLUMNS);
        return true;
    }

    /** The table is the URI's second segment: content://media/external/images|video/media. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            boolean video = extension.equals("mp4") || extension.equals("3gp");
            ContentValues values = new ContentValues();
            values.put("_data", path);
            values.put("date_added", new File(path).lastModified() / 1000);
            values.put("mime_type", (video ? "video/" : "image/") + extension);
            db.insertWithOnConflict(video ? "video" : "images", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
        }
        return db.query(uri.getPathSegments().get(1), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
