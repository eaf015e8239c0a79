package com.donkingliang.imagesingleselector.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourites database: table favorite_table with the path, time and video duration of each
 * favourite picture.
 */
public class FavoriteDbHelper extends SQLiteOpenHelper {

    private static FavoriteDbHelper instance;
    private final Context context;

    private FavoriteDbHelper(Context context) {
        super(context, "favorite.db", null, 1);
        this.context = context;
    }

    /** The one helper of the application. */
    public static synchronized FavoriteDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FavoriteDbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite_table (favorite_path TEXT, favorite_time INTEGER, "
                + "favorite_duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
