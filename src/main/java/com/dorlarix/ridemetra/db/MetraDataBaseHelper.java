package com.dorlarix.ridemetra.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.RideMetraApplication;
import com.dorlarix.ridemetra.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Read-only helper around a prebuilt schedule database; the file is written directly to DB_PATH,
 * so onCreate and onUpgrade have nothing to build.
 */
public class MetraDataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_PATH = "/data/data/com.dorlarix.ridemetra/databases/";

	private static final String DB_NAME = "metra.db";
	
	private static MetraDataBaseHelper instance = null;
	
	private final Context context;
	
	private SQLiteDatabase db;
	
	/**
	 * Not synchronized, so two threads calling this at once could each build an instance; the
	 * application context is kept so no activity is held by the static field.
	 */
	public static MetraDataBaseHelper getInstance(final Context context) {
		if (instance == null) {
			instance = new MetraDataBaseHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	private MetraDataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}
	
	/**
	 * Returns true when the stored version already matches or exceeds the bundled asset version;
	 * otherwise records the bundled version and returns false, so the asset copy runs only once
	 * per bundled version.
	 */
	private static boolean databaseUpdatedSinceInstall(Context context) {
		boolean dbUpdated = false;
		Resources resources = context.getResources();
		AssetManager assetManager = resources.getAssets();
		// Stays 0 if the properties file cannot be read, which makes any stored version of 0 or
		// more count as current.
		Integer localUpdateDbVersion = 0;
		// Get the version of the local database stored in the properties file.
		try {
			InputStream inputStream = assetManager.open("ride_metra.properties");
			Properties properties = new Properties();
			properties.load(inputStream);
			String updateDbVersionString = (String)properties.get("update_db_version");
			localUpdateDbVersion = Integer.valueOf(updateDbVersionString);
			inputStream.close();
		} catch (IOException e) {
			// Do Nothing
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Check that the DB is up to date.
		int currentUpdateDbVersion = prefs.getInt(PreferenceUtil.getPreferenceKey(context, R.string.pref_update_db_version), -1);

		// A missing preference reads as -1, so a fresh install is always treated as not yet
		// updated.
		if (currentUpdateDbVersion >= localUpdateDbVersion) {
			dbUpdated = true;
		}

		if (!dbUpdated) {
			PreferenceUtil.storePreference(context, prefs, PreferenceUtil.getPreferenceKey(context, R.string.pref_update_db_version), localUpdateDbVersion);
		}

		return dbUpdated;
	}

	/**
	 * Work runs on an AsyncTask because isDbUpToDate makes a network request.
	 */
	public void updateDataBaseIfNeeded(final DatabaseLoadedListener databaseLoadedListener) {
		new DownloadDatabaseTask().execute(databaseLoadedListener);
	}

	public void openDataBase() throws SQLException {
		String myPath = DB_PATH + DB_NAME;
		db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	}
	
	@Override
	public synchronized void close() {
	    try {
	        if (db != null && db.isOpen()) {
	            db.close();
	        }
	 
	        super.close();
	    }
	    catch (Exception e) {
	        // Do Nothing
	    }
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
// Do Nothing.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
// Do Nothing.
	}

	private class DownloadDatabaseTask extends AsyncTask<Object, Void, Boolean> {
		
		private DatabaseLoadedListener databaseLoadedListener = null;
		
		@Override
		protected Boolean doInBackground(Object... params) {
			// A non-listener argument is ignored and no callback is made.
			if (params[0] instanceof DatabaseLoadedListener) {
				databaseLoadedListener = (DatabaseLoadedListener) params[0];
			}
			// Returning false here makes onPostExecute skip the listener.
			boolean dbIsUpToDate = isDbUpToDate();
			if (dbIsUpToDate) {
				return false;
			}
			
			// Opening through the helper first creates the databases directory so the
			// FileOutputStream below can write into it.
			SQLiteDatabase db = getReadableDatabase();
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				// With a connection the remote file is always fetched; offline, the bundled assets
				// are copied only when their version is newer than the stored one.
				if (ni != null && ni.isConnected()) {
					downloadAndCopyDatabase(); // Downloads the database and writes it over the local file
					// Store the bundled version as the offline branch does; with none stored, the next
					// launch deletes the file and downloads it again.
					databaseUpdatedSinceInstall(context);
					// Store the time that the database was last updated.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			        PreferenceUtil.storePreference(context, prefs, "dbLastUpdateTime", Calendar.getInstance().getTimeInMillis());
				}
				else {
					if (!databaseUpdatedSinceInstall(context)) {
						db = getReadableDatabase();
						copyDataBase(); // Writes the bundled database assets over the local file
						// Store the time that the database was last updated.
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				        PreferenceUtil.storePreference(context, prefs, "dbLastUpdateTime", Calendar.getInstance().getTimeInMillis());
					}
				}
			}
			catch (IOException e) {
				// The download or copy failed, so the listener hears of no update.
				return false;
			}
			finally {
				if (db != null) {
					db.close();
				}
			}
			
			return true;
		}
		
		@Override
	    protected void onPostExecute(Boolean dbUpdated) {
	    	if (dbUpdated) {
	    		if (databaseLoadedListener != null) {
	    			databaseLoadedListener.databaseUpdated(dbUpdated);
	    		}
	    	}
	    }
		
	}
	
	/**
	 * Side effects: when a newer local or remote version is known and the database file exists,
	 * the file is deleted and the higher version is stored before returning false.
	 */
	public boolean isDbUpToDate() {
		SQLiteDatabase checkDB = null;
		boolean dbUpdated = false;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Returns -1 if not found in the preference.
			int currentDbVersion = prefs.getInt(PreferenceUtil.getPreferenceKey(context, R.string.pref_update_db_version), -1);
			// -1 means no version was ever stored, so the existing file, if any, is not trusted.
			if (currentDbVersion != -1) {
				checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
				if (checkDB != null) {
					dbUpdated = true;
				}
			}
		}
		catch (SQLiteException e) {
			// Database doesn't exist yet
		}
		finally {
			 if (checkDB != null) {
				 checkDB.close();
			 }
		}

		Resources resources = context.getResources();
		AssetManager assetManager = resources.getAssets();
		Integer localUpdateDbVersion = 0;
		// Get the version of the local database stored in the properties file.
		try {
			InputStream inputStream = assetManager.open("ride_metra.properties");
        	Properties properties = new Properties();
        	properties.load(inputStream);
        	String updateDbVersionString = (String)properties.get("update_db_version");
        	localUpdateDbVersion = Integer.valueOf(updateDbVersionString);
			inputStream.close();
		} catch (IOException e) {
			// Do Nothing
		}
		
		// getUpdateVersion returns Integer.MAX_VALUE on any failure, which disables the deletion
		// step below.
		Integer remoteUpdateDbVersion = Integer.parseInt(getUpdateVersion());
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);	
		// Check that the DB is up to date.
		int currentUpdateDbVersion = prefs.getInt(PreferenceUtil.getPreferenceKey(context, R.string.pref_update_db_version), 0);

		// Integer.MAX_VALUE means the remote version could not be fetched.
		if (remoteUpdateDbVersion != Integer.MAX_VALUE) {
			// Example: stored 3, bundled 4, remote 5 deletes the file and stores 5.
			if (currentUpdateDbVersion < localUpdateDbVersion || currentUpdateDbVersion < remoteUpdateDbVersion) {
				File f = new File("/data/data/com.dorlarix.ridemetra/databases/metra.db");
				// If the file is missing nothing is stored, and dbUpdated is already false from
				// the first check.
				if (f.exists()) {
					f.delete();
					
					if (remoteUpdateDbVersion > localUpdateDbVersion) {
						currentUpdateDbVersion = remoteUpdateDbVersion;
					}
					else {
						currentUpdateDbVersion = localUpdateDbVersion;
					}
					
					PreferenceUtil.storePreference(context, prefs, PreferenceUtil.getPreferenceKey(context, R.string.pref_update_db_version), currentUpdateDbVersion);
					dbUpdated = false;
				}
			}
		}
		
		return dbUpdated;  
	}

	/**
	 * The bundled database is split across three assets and concatenated in this fixed order;
	 * reordering them corrupts the file.
	 */
	private void copyDataBase() throws IOException {
		OutputStream os = new FileOutputStream(DB_PATH + DB_NAME);
		try {
			byte[] buf = new byte[1024];
			int len = 0;
			len = _writeDatabaseBytes(os, buf, len, "metraaa");
			len = _writeDatabaseBytes(os, buf, len, "metraab");
			_writeDatabaseBytes(os, buf, len, "metraac");
		} finally {
			os.flush();
			os.close();
		}
	}

	/**
	 * Returns the update_db_version of the remote properties file, read as the bundled one is.
	 */
	private String getUpdateVersion() {
		InputStream in = null;
		try {
			 HttpURLConnection connection = RideMetraApplication.get().getOkHttpClient().open(new URL("https://downloads.example/ride_metra/ride_metra.properties"));
			// Read data from the network
			 in = connection.getInputStream();
			 byte[] buffer = readFully(in);
			 Properties properties = new Properties();
			 properties.load(new StringReader(new String(buffer, "UTF-8")));
			 return String.valueOf(Integer.parseInt(properties.getProperty("update_db_version")));
		} catch (Exception e) {
			return String.valueOf(Integer.MAX_VALUE);
		} finally {
			if (in != null) {
				IOUtils.closeQuietly(in);
			}
		}
	}
	
	private void downloadAndCopyDatabase() throws IOException {
		InputStream is = null;
		OutputStream os = null;
		// Written beside the local file and moved over it only when complete, so a failed
		// download leaves the local database as it was.
		File download = new File(DB_PATH + DB_NAME + ".download");
		URL url = new URL("https://downloads.example/ride_metra/metra.db");
		HttpURLConnection connection = RideMetraApplication.get().getOkHttpClient().open(url);
		try {
			byte[] buffer = new byte[1024];
			int length;
			// Read the database from the network
			is = connection.getInputStream();
			os = new FileOutputStream(download);
			while ((length = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, length);
			}
		} finally {
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
		}
		if (!download.renameTo(new File(DB_PATH + DB_NAME))) {
			throw new IOException("Could not move the downloaded database into place");
		}
	}

	/**
	 * Reads until end of stream into memory; the stream is left open for the caller to close.
	 */
	byte[] readFully(InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
	
	/**
	 * The len argument is overwritten immediately; the return value is the last read result, -1 at
	 * end of asset.
	 */
	private int _writeDatabaseBytes(OutputStream os, byte[] buf, int len,
			String filename) throws IOException {
		InputStream is = null;

		try {
			is = context.getAssets().open(filename);

			// Stops on a read of 0 as well as at end of stream.
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
		} finally {
			is.close();
		}

		return len;
	}
	
	public interface DatabaseLoadedListener {
		void databaseUpdated(boolean dbUpdated);
	}
}
