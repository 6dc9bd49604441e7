/*
 * Keeps geofences in a SQLite table whose timestamp column holds an expiry time. add stamps each
 * fence with the time two hours from now. getAll returns only unexpired fences and deletes the
 * expired rows it finds along the way. Most methods close the database when they finish, so each
 * call opens it again.
 */
package com.dorlarix.ridemetra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;
import com.dorlarix.ridemetra.model.SimpleGeofence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GeofenceDataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "geofence";

    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_NAME = "geofence";
    private static final String ID = "id";
    private static final String LAT = "lat";
    private static final String LON = "lon";
    private static final String RADIUS = "radius";
    private static final String EXPIRATION = "expiration";
    private static final String GEOFENCE_TYPE = "geo_type";
    private static final String TIMESTAMP = "timestamp";

    /**
     * The column order here matches the cursor indices that getAll uses: id 0, lat 1, lon 2,
     * radius 3, expiration 4, geo_type 5, timestamp 6.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY," +
                    LAT + " REAL, " +
                    LON + " REAL, " +
                    RADIUS + " REAL, " +
                    EXPIRATION + " INTEGER, " +
                    GEOFENCE_TYPE + " INTEGER, " +
                    TIMESTAMP + " INTEGER);";

    private SQLiteDatabase database;

    public GeofenceDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        database.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Get number of geofences that exist in the database
     *
     * @return the number of stored geofences, or 0 if the query fails
     */
    public int getCount() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            // count(*) always returns one row, so moveToFirst followed by getInt(0) reads the
            // total.
            cursor = db.rawQuery(String.format("select count(*) from %s", TABLE_NAME), null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (SQLException sqle) {
            // An SQLException returns 0; the finally block still closes the cursor and the
            // database.
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return count;
    }

    /**
     * Reads rows in id order and builds a SimpleGeofence from each row whose timestamp has not
     * passed, passing the id as a string.
     */
    public List<SimpleGeofence> getAll() {

        List<SimpleGeofence> simpleGeofences = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // A single clock reading is used for the whole pass, so every row is judged against
            // the same moment.
            Calendar currentTimestamp = Calendar.getInstance();
            Calendar temp = Calendar.getInstance();

            cursor = db.query(TABLE_NAME, null, null, null, null, null, ID);

            Set<Long> expired = new HashSet<>();

            while (cursor.moveToNext()) {
                temp.setTimeInMillis(cursor.getLong(6));
                // A fence added at 10:00 has a timestamp of 12:00; a read at 12:01 finds the
                // current time after it and marks the row expired.
                if (currentTimestamp.after(temp)) {
                    expired.add(cursor.getLong(0));
                } else {
                    SimpleGeofence simpleFence = new SimpleGeofence(
                            cursor.getString(0),
                            cursor.getDouble(1),
                            cursor.getDouble(2),
                            cursor.getFloat(3),
                            cursor.getLong(4),
                            cursor.getInt(5));

                    simpleGeofences.add(simpleFence);
                }
            }

            // Expired ids are deleted only after the loop, so no rows are removed while the cursor
            // is still reading them.
            for (Long id : expired) {
                remove(id);
            }

        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return simpleGeofences;
    }

    /**
     * The fence's own expiration duration is stored in its own column; the timestamp written is
     * the current time plus two hours.
     */
    public long add(SimpleGeofence fence) {
        Calendar timestamp = Calendar.getInstance();
        timestamp.add(Calendar.HOUR, 2);
        return add(
                null,
                fence.getLatitude(),
                fence.getLongitude(),
                fence.getRadius(),
                fence.getExpirationDuration(),
                fence.getTransitionType(),
                timestamp.getTimeInMillis()
        );
    }

    /**
     * A null id lets SQLite assign the primary key; insert returns that row id, or -1 on failure.
     */
    public long add(Long id, double lat, double lon, float radius, long expiration, int transitionType, long timestamp) {
        ContentValues initialValues = new ContentValues();

        if (id != null) {
            initialValues.put(ID, id);
        }

        initialValues.put(LAT, lat);
        initialValues.put(LON, lon);
        initialValues.put(RADIUS, radius);
        initialValues.put(EXPIRATION, expiration);
        initialValues.put(GEOFENCE_TYPE, transitionType);
        initialValues.put(TIMESTAMP, timestamp);

        database = getWritableDatabase();

        long result = database.insert(TABLE_NAME, null, initialValues);

        // Closing right after the insert means the next database call opens the database again.
        close();

        return result;
    }

    /**
     * Deletes by primary key and returns the number of rows removed, which is 0 or 1.
     */
    public int remove(Long id) {

        database = getWritableDatabase();
        String whereClause = String.format("%s=?", ID);
        String[] whereArgs = new String[] { String.valueOf(id) };

        int result = database.delete(TABLE_NAME, whereClause, whereArgs);

        close();

        return result;
    }

    /**
     * Remove geofence from table with the corresponding lat/long values
     * @param latLng the location of the geofence to remove
     * @return number of rows that were affected by the delete
     */
    public int remove(LatLng latLng) {
        database = getWritableDatabase();

        String whereClause = String.format("%s=? and %s=?", LAT, LON);
        // Both coordinates are sent as Double.toString text, and only rows whose latitude and
        // longitude both match are deleted.
        String[] whereArgs = new String[] { Double.toString(latLng.latitude), Double.toString(latLng.longitude) };

        int result = database.delete(TABLE_NAME, whereClause, whereArgs);

        close();

        return result;
    }
}
