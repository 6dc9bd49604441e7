/*
 * Stores favorite trips as line, departure station and destination station rows in a single SQLite
 * table. Access goes through one shared helper created with the application context. Callers can
 * list all complete favorites, check whether a trip exists, insert a trip with or without a chosen
 * id, and delete a trip by its three text fields.
 */
package com.dorlarix.ridemetra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorlarix.ridemetra.model.Favorite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesDataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorites";

    /**
     * Changing this version number runs onUpgrade, which drops the table and every saved favorite.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String FAVORITE_TABLE_NAME = "favorite";
    private static final String ID = "id";
    private static final String LINE = "line";
    private static final String DEPARTURE_STATION = "depStation";
    private static final String DESTINATION_STATION = "destStation";

    /**
     * Lazily created shared instance; getInstance holds no lock, so it assumes calls from one
     * thread.
     */
    private static FavoritesDataBaseHelper sInstance = null;

    private static final String TABLE_CREATE =
            "CREATE TABLE " + FAVORITE_TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY," +
                    LINE + " TEXT, " +
                    DEPARTURE_STATION + " TEXT, " +
                    DESTINATION_STATION+ " TEXT);";

    private SQLiteDatabase database;

    public static FavoritesDataBaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used so the static instance does not keep an Activity
            // alive.
            sInstance = new FavoritesDataBaseHelper(context.getApplicationContext());
        }

        return sInstance;
    }

    private FavoritesDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        database.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns favorites ordered by id. Any exception is logged and the rows read so far are still
     * returned, so an error yields an empty or partial list rather than a throw.
     */
    public List<Favorite> getAllFavorites() {
        List<Favorite> favorites = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase database = getReadableDatabase();

            String[] columns = Arrays.asList(ID, LINE, DEPARTURE_STATION, DESTINATION_STATION).toArray(new String[] {});

            cursor = database.query(FAVORITE_TABLE_NAME, columns, null, null, null, null, ID);

            while (cursor.moveToNext()) {
                Favorite fav = new Favorite();
                // The INTEGER id is read as text and parsed back into a Long.
                fav.setId(Long.parseLong(cursor.getString(0)));
                fav.setLine(cursor.getString(1));
                fav.setDepartureStation(cursor.getString(2));
                fav.setDestinationStation(cursor.getString(3));

                // skip incomplete records
                if (fav.getId() != null && fav.getLine() != null && fav.getDepartureStation() != null && fav.getDestinationStation() != null)
                    favorites.add(fav);
            }
        } catch (Exception e) {
            Log.e(FavoritesDataBaseHelper.class.getSimpleName(), e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return favorites;
    }

    /**
     * Queries the database for the existence of the specified favorite.
     *
     * @param line The line of the favorite in which to search.
     * @param depStation The departure station of the favorite in which to search.
     * @param destStation The destination station of the favorite in which to search.
     * @return true if the aforementioned parameters exist as a record in the database.
     */
    public boolean favoriteExists(String line, String depStation, String destStation) {
        Cursor cursor = null;

        boolean result = false;
        // If any argument is null, no query is run and the result is false.
        if (line != null && depStation != null && destStation != null) {
            try {
                SQLiteDatabase database = getReadableDatabase();
                String whereClause = String.format("%s=? and %s=? and %s=?", LINE, DEPARTURE_STATION, DESTINATION_STATION);
                String[] whereArgs = new String[] { line, depStation, destStation };

                cursor = database.query(FAVORITE_TABLE_NAME, null, whereClause, whereArgs, null, null, ID);

                // Any matching row counts, so duplicate rows still give true.
                result = cursor.getCount() > 0;
            } catch (SQLException sqle) {
                throw sqle;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * The id is left for SQLite to assign; insert returns the new row id or -1 on failure.
     */
    public long addFavorite(String line, String depStation, String destStation) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(LINE, line);
        initialValues.put(DEPARTURE_STATION, depStation);
        initialValues.put(DESTINATION_STATION, destStation);
        database = getWritableDatabase();

        return database.insert(FAVORITE_TABLE_NAME, null, initialValues);
    }

    /**
     * Puts the caller's id into the row, so an id already in the table makes insert fail and
     * return -1.
     */
    public long addFavorite(Long id, String line, String depStation, String destStation) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ID, id);
        initialValues.put(LINE, line);
        initialValues.put(DEPARTURE_STATION, depStation);
        initialValues.put(DESTINATION_STATION, destStation);

        database = getWritableDatabase();
        return database.insert(FAVORITE_TABLE_NAME, null, initialValues);
    }

    /**
     * args must give line, departure station and destination station in that order; every matching
     * row is deleted and the count returned.
     */
    public int removeFavorite(String[] args) {
        database = getWritableDatabase();
        String whereClause = String.format("%s=? and %s=? and %s=?", LINE, DEPARTURE_STATION, DESTINATION_STATION);

        return database.delete(FAVORITE_TABLE_NAME, whereClause, args);
    }
}
