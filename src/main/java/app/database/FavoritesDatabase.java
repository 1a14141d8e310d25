/*
 * Keeps favourite videos in one SQLite table keyed by video id, with a layout string and the whole
 * VideoInfo serialised by Gson. addFavorite inserts or replaces by id, removeFavorite deletes by
 * id, and isFavorite tests whether a row exists. getFavorites decodes the JSON of one layout back
 * into VideoInfo objects, newest insert first.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.model.VideoInfo;

/**
 * The favourite videos, kept whole on the device (as JSON) with their id and layout, so the
 * favourites screens can list them by layout without the server.
 */
public class FavoritesDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favorites.db";
    private static final String TABLE = "favorites";
    private final Gson gson = new Gson();

    public FavoritesDatabase(Context context) {
        // Schema version 1. The null selects the default cursor factory.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so there is at most one row per video.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, layout TEXT, video TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFavorite(String id) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"}, "id = ?",
                new String[]{id}, null, null, null)) {
            // True when the query matched a row. try-with-resources closes the cursor in either
            // case.
            return cursor.moveToFirst();
        }
    }

    public void addFavorite(VideoInfo video) {
        ContentValues values = new ContentValues();
        values.put("id", video.getId());
        // getDuration supplies the layout value that getFavorites filters on.
        values.put("layout", video.getDuration());
        values.put("video", gson.toJson(video));
        // On an existing id, REPLACE deletes the old row and inserts a new one. Re-adding a video
        // therefore gives it a fresh rowid and moves it to the top of getFavorites.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    /** The favourites of one layout ("Landscape" or "Portrait"), the latest first. */
    public List<VideoInfo> getFavorites(String layoutType) {
        List<VideoInfo> videos = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"video"}, "layout = ?",
                new String[]{layoutType}, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                videos.add(gson.fromJson(cursor.getString(0), VideoInfo.class));
            }
        }
        return videos;
    }
}
