package com.dorlarix.ridemetra.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.dorlarix.ridemetra.model.CalendarException;
import com.dorlarix.ridemetra.model.Fare;
import com.dorlarix.ridemetra.model.Route;
import com.dorlarix.ridemetra.model.Schedule;
import com.dorlarix.ridemetra.model.Search;
import com.dorlarix.ridemetra.model.Service;
import com.dorlarix.ridemetra.model.Stop;
import com.dorlarix.ridemetra.model.TripSchedule;

/**
 * Version 1 with no migrations: changing any entity needs a version bump and a migration, or Room
 * fails on open.
 */
@Database(entities = {
        CalendarException.class,
        Fare.class,
        Route.class,
        Schedule.class,
        Service.class,
        Stop.class,
        TripSchedule.class,
        Search.class
}, version = 1, exportSchema = false)
public abstract class MetraDatabase extends RoomDatabase {

    public abstract MetraDao dao();

    private static volatile MetraDatabase sInstance;
    public static final String DATABASE_NAME = "ride-metra-db";

    // Lazy singleton; sInstance is volatile, so a thread that sees it set outside the lock sees the
    // database fully built.
    public static MetraDatabase getInstance(final Context context) {
        if (sInstance == null) {
            synchronized (MetraDatabase.class) {
                // Double check that the instance is still null after locking the synchronized block,
                // thereby ensuring the database is only instantiated once.
                if (sInstance == null) {
                    // The application context is kept so the singleton does not hold an Activity
                    // alive.
                    sInstance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private static MetraDatabase buildDatabase(Context appContext) {
        // Default Room builder: queries on the main thread throw, so DAO calls must run off it.
        return Room.databaseBuilder(appContext, MetraDatabase.class, DATABASE_NAME).build();
    }
}
