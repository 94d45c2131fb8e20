/*
 * Keeps the user's saved places in one SQLite table, places, in the trip_planner database;
 * onCreate creates that table on first open. Each public method gets a database handle and runs
 * one insert, query, update or delete. All of them except deleteCustomPlace then close the handle
 * through closeDB. Rows map to and from CustomPlace: the LatLng is split into two numeric columns
 * and rebuilt on read, and created_at holds a formatted local timestamp.
 */
package com.bravitix.washingtondctransitapp.tripplanner.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravitix.washingtondctransitapp.tripplanner.models.CustomPlace;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

	// Logcat tag
	private static final String TAG = DatabaseHelper.class.getSimpleName();

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "trip_planner";

	// Table Names
	private static final String TABLE_PLACE = "places";

	// Common column names
	private static final String KEY_ID = "id";
	private static final String KEY_CREATED_AT = "created_at";

	// Place Table - column names
	private static final String KEY_PLACE_NAME = "name";
	private static final String KEY_PLACE_CUSTOM_NAME = "custom_sname";
	/**
	 * Declared UNIQUE in the table, so a second insert with the same provider id fails and
	 * createCustomPlace returns -1.
	 */
	private static final String KEY_PLACE_PROVIDER_ID = "provider_id";
	private static final String KEY_PLACE_ADDRESS = "address";
	private static final String KEY_PLACE_LAT = "latitude";
	private static final String KEY_PLACE_LON = "longitude";
	/**
	 * Both createCustomPlace and updateCustomPlace write 0 here, so an update resets this count.
	 */
	private static final String KEY_PLACE_TAPS = "taps";

	/**
	 * The id INTEGER PRIMARY KEY column becomes SQLite's rowid, so the value db.insert returns is
	 * the new row's id.
	 */
	private static final String CREATE_TABLE_PLACE = "CREATE TABLE "
            + TABLE_PLACE + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_PLACE_NAME + " TEXT,"
            + KEY_PLACE_CUSTOM_NAME + " TEXT,"
            + KEY_PLACE_ADDRESS + " TEXT,"
            + KEY_PLACE_PROVIDER_ID + " TEXT UNIQUE,"
            + KEY_PLACE_LAT + " NUMERIC," + KEY_PLACE_LON + " NUMERIC,"
            + KEY_PLACE_TAPS + " NUMERIC,"
            + KEY_CREATED_AT + " DATETIME" + ")";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// creating required tables
		db.execSQL(CREATE_TABLE_PLACE);
	}

	/**
	 * Empty: with DATABASE_VERSION at 1 it is never reached, and no migration exists for a higher
	 * version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/*
     * Creating a place
     */
    public long createCustomPlace(CustomPlace place) {
		// A null custom name throws here. The Home check and the delete both ignore case.
		SQLiteDatabase db = this.getWritableDatabase();

        // Check if the place is already there, this check is based on custom name,
        // if the user set the custom name as home, home make sure there is not already a record set for home
        // if yes, delete the current home record; the delete is undone when the insert fails
        db.beginTransaction();
        // Declared outside the try so it can be returned after the transaction ends; if insert
        // throws, the exception passes up after endTransaction.
        long place_id;
        try {
            if(place.getCustomName().equalsIgnoreCase("Home"))
                db.delete(TABLE_PLACE, "custom_sname = ? COLLATE NOCASE", new String[] { "Home" });


            ContentValues values = new ContentValues();
            values.put(KEY_PLACE_NAME, place.getName());
            values.put(KEY_PLACE_CUSTOM_NAME, place.getCustomName());
            values.put(KEY_PLACE_ADDRESS, place.getAddress());
            // The place's getId value goes into provider_id, while SQLite assigns the id column.
            // When the row is read back, that value comes out through getProviderId, and getId
            // holds the row id instead.
            values.put(KEY_PLACE_PROVIDER_ID, place.getId());
            values.put(KEY_PLACE_LAT, place.getLatLng().latitude);
            values.put(KEY_PLACE_LON, place.getLatLng().longitude);
            values.put(KEY_PLACE_TAPS, 0);
            values.put(KEY_CREATED_AT, getNowDateTime());

            // Returns the new row id, or -1 on a failure such as a duplicate provider_id.
            place_id = db.insert(TABLE_PLACE, null, values);
            if (place_id != -1)
                db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
		closeDB();

		return place_id;
	}

    /*
 * get single place
 */
    public CustomPlace getCustomPlaceById(long place_id) {
        // The long id is concatenated straight into the SQL; as a number it needs no quoting.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_PLACE + " WHERE "
                + KEY_ID + " = " + place_id;

        Cursor c = db.rawQuery(selectQuery, null);

        // With no matching row the cursor stays before the first row, so the reads below throw
        // instead of returning an empty place.
        if (c != null)
            c.moveToFirst();

        CustomPlace customPlace = new CustomPlace();
        customPlace.setId(String.valueOf(c.getInt(c.getColumnIndex(KEY_ID))));
        customPlace.setName(c.getString(c.getColumnIndex(KEY_PLACE_NAME)));
        customPlace.setCustomName(c.getString(c.getColumnIndex(KEY_PLACE_CUSTOM_NAME)));
        customPlace.setProviderId(c.getString(c.getColumnIndex(KEY_PLACE_PROVIDER_ID)));
        customPlace.setAddress(c.getString(c.getColumnIndex(KEY_PLACE_ADDRESS)));
        // Latitude and longitude come from two numeric columns and are joined back into one
        // LatLng.
        customPlace.setLatLng(new LatLng(c.getDouble(c.getColumnIndex(KEY_PLACE_LAT)), c.getDouble(c.getColumnIndex(KEY_PLACE_LON))));
        customPlace.setTaps(c.getInt(c.getColumnIndex(KEY_PLACE_TAPS)));

        c.close();
        closeDB();

        return customPlace;
    }

	/*
 * get single place
 */
	public CustomPlace getCustomPlaceByProviderId(long place_provider_id) {
		// Works like getCustomPlaceById, with the same column mapping, except that the WHERE
		// clause matches provider_id against the given number.
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_PLACE + " WHERE "
				+ KEY_PLACE_PROVIDER_ID + " = " + place_provider_id;

		Cursor c = db.rawQuery(selectQuery, null);

		if (c != null)
			c.moveToFirst();

		CustomPlace customPlace = new CustomPlace();
		customPlace.setId(String.valueOf(c.getInt(c.getColumnIndex(KEY_ID))));
		customPlace.setName(c.getString(c.getColumnIndex(KEY_PLACE_NAME)));
		customPlace.setCustomName(c.getString(c.getColumnIndex(KEY_PLACE_CUSTOM_NAME)));
		customPlace.setProviderId(c.getString(c.getColumnIndex(KEY_PLACE_PROVIDER_ID)));
		customPlace.setAddress(c.getString(c.getColumnIndex(KEY_PLACE_ADDRESS)));
		customPlace.setLatLng(new LatLng(c.getDouble(c.getColumnIndex(KEY_PLACE_LAT)), c.getDouble(c.getColumnIndex(KEY_PLACE_LON))));
		customPlace.setTaps(c.getInt(c.getColumnIndex(KEY_PLACE_TAPS)));

		c.close();
		closeDB();

		return customPlace;
	}

    /**
     * getting all custom places
     */
    public List<CustomPlace> getAllCustomPlaces() {

        // Stays empty when the table has no rows, since moveToFirst is then false and the loop
        // never runs.
        List<CustomPlace> customPlaces = new ArrayList<CustomPlace>();
        // There is no ORDER BY, so the list follows whatever order SQLite returns the rows in.
        String selectQuery = "SELECT  * FROM " + TABLE_PLACE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                CustomPlace customPlace = new CustomPlace();
                customPlace.setId(String.valueOf(c.getInt(c.getColumnIndex(KEY_ID))));
                customPlace.setName(c.getString(c.getColumnIndex(KEY_PLACE_NAME)));
                customPlace.setCustomName(c.getString(c.getColumnIndex(KEY_PLACE_CUSTOM_NAME)));
                customPlace.setProviderId(c.getString(c.getColumnIndex(KEY_PLACE_PROVIDER_ID)));
                customPlace.setAddress(c.getString(c.getColumnIndex(KEY_PLACE_ADDRESS)));
                customPlace.setLatLng(new LatLng(c.getDouble(c.getColumnIndex(KEY_PLACE_LAT)), c.getDouble(c.getColumnIndex(KEY_PLACE_LON))));
                customPlace.setTaps(c.getInt(c.getColumnIndex(KEY_PLACE_TAPS)));

                // adding to list
                customPlaces.add(customPlace);
            } while (c.moveToNext());
        }
        c.close();
        closeDB();
        return customPlaces;
    }

    /*
     * Updating a custom place
     */
    public int updateCustomPlace(CustomPlace place) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Calls toString on the name and address, so a null name or address throws here, while
        // createCustomPlace stores nulls as they are.
        values.put(KEY_PLACE_NAME, place.getName().toString());
        values.put(KEY_PLACE_CUSTOM_NAME, place.getCustomName());
        values.put(KEY_PLACE_ADDRESS, place.getAddress().toString());
        // Unlike createCustomPlace, this writes getProviderId rather than getId into provider_id.
        values.put(KEY_PLACE_PROVIDER_ID, place.getProviderId());
        values.put(KEY_PLACE_LAT, place.getLatLng().latitude);
        values.put(KEY_PLACE_LON, place.getLatLng().longitude);
        // Taps go back to 0 and created_at is overwritten with the current time on every update.
        values.put(KEY_PLACE_TAPS, 0);
        values.put(KEY_CREATED_AT, getNowDateTime());

        // updating row
        int rowsUpdated = db.update(TABLE_PLACE, values, KEY_ID + " = ?",
                new String[] { String.valueOf(place.getId()) });

        closeDB();

        return rowsUpdated;
    }

    /*
     * deleting a custom place
     */
    public void deleteCustomPlace(String place_id) {
        // Unlike the other methods, this does not call closeDB, so the handle stays open until a
        // later closeDB.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_PLACE, KEY_ID + " = ?",
                new String[] { place_id });
    }

	// closing database
	public void closeDB() {
		// getReadableDatabase returns the helper's current database, opening one if none is open,
		// and that database is then closed.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	/**
	 * get datetime
	 * */
	private String getNowDateTime() {
		Date now = new Date();
		// Builds a new formatter on each call, using the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(now);
	}

	/**
	 * get datetime from java date time
	 * */
	private String getDateTimeString(Date date) {
		if(date == null)
			return null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * get java date time from datetime
	 * */
	private Date getDateTimeFromString(String dateTime) {
		if(dateTime == null)
			return null;

		// falls back to the current time when parsing fails
		Date date = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			date = sdf.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

}
