package com.bravitix.washingtondctransitapp.controller.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The app's own SQLite database "dctransit.db", made on first use. Tables:
 * trip_plans (saved trip plans), favourites (type "Stop" favourites and "Recent" searches),
 * reminders (trip reminders) and stops (stop and station coordinates, filled once from
 * assets/wmata.json). Every value goes into SQL as a parameter.
 */
public class DbManager extends SQLiteOpenHelper {

    private static final String TAG = "DbManager";
    public static final String DATABASE_NAME = "dctransit.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_TRIP_PLANS = "trip_plans";
    public static final String TABLE_FAVOURITES = "favourites";
    public static final String TABLE_REMINDERS = "reminders";
    public static final String TABLE_STOPS = "stops";

    /** Trip plan columns taken from the map given to setTripPlan (id is the row id). */
    private static final String[] TRIP_PLAN_COLUMNS = {"creation_date", "Direction", "direction_tag",
            "route_title", "route_tag", "from_stop_title", "to_stop_title", "from_stop_tag", "to_stop_tag",
            "from_lat", "from_long", "to_lat", "to_long", "plan_date", "plan_time"};

    /** Reminder columns taken from the map given to updateReminders (id is the row id). */
    private static final String[] REMINDER_COLUMNS = {"start_d", "start_t", "end_d", "end_t", "message",
            "DirectionText", "creation_date", "st_notification_id", "nd_notification_id"};

    private Context mcontext;
    private SQLiteDatabase db;

    public DbManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mcontext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + TABLE_TRIP_PLANS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "creation_date TEXT, Direction TEXT, direction_tag TEXT, route_title TEXT, route_tag TEXT, "
                + "from_stop_title TEXT, to_stop_title TEXT, from_stop_tag TEXT, to_stop_tag TEXT, "
                + "from_lat TEXT, from_long TEXT, to_lat TEXT, to_long TEXT, plan_date TEXT, plan_time TEXT)");
        database.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "data TEXT, tag TEXT, type TEXT, stop_id TEXT, creation_date TEXT)");
        database.execSQL("CREATE TABLE " + TABLE_REMINDERS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "start_d TEXT, start_t TEXT, end_d TEXT, end_t TEXT, message TEXT, DirectionText TEXT, "
                + "creation_date TEXT, st_notification_id INTEGER, nd_notification_id INTEGER)");
        database.execSQL("CREATE TABLE " + TABLE_STOPS + " (id TEXT PRIMARY KEY, name TEXT, Lat TEXT, \"long\" TEXT)");
        fillStops(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Reads assets/wmata.json: stations give id = Code, route stops give id = StopID. A stop that
     * appears on several routes is kept once. A missing or broken file leaves the table empty.
     */
    private void fillStops(SQLiteDatabase database) {
        try {
            InputStream in = mcontext.getAssets().open("wmata.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject root = new JSONObject(out.toString("UTF-8"));

            database.beginTransaction();
            try {
                JSONArray stations = root.optJSONArray("stations");
                for (int i = 0; stations != null && i < stations.length(); i++) {
                    JSONObject station = stations.getJSONObject(i);
                    insertStop(database, station.optString("Code"), station.optString("Name"),
                            station.optString("Lat"), station.optString("Lon"));
                }
                JSONArray routes = root.optJSONArray("routes");
                for (int i = 0; routes != null && i < routes.length(); i++) {
                    JSONArray directions = routes.getJSONObject(i).optJSONArray("directions");
                    for (int j = 0; directions != null && j < directions.length(); j++) {
                        JSONArray stops = directions.getJSONObject(j).optJSONArray("Stops");
                        for (int k = 0; stops != null && k < stops.length(); k++) {
                            JSONObject stop = stops.getJSONObject(k);
                            insertStop(database, stop.optString("StopID"), stop.optString("Name"),
                                    stop.optString("Lat"), stop.optString("Lon"));
                        }
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.e(TAG + "104", "stops not filled from wmata.json : " + e.getMessage());
        }
    }

    private void insertStop(SQLiteDatabase database, String id, String name, String lat, String lon) {
        if (id == null || id.length() == 0)
            return;
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("Lat", lat);
        values.put("long", lon);
        database.insertWithOnConflict(TABLE_STOPS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Creates the database and its tables on first use, or just opens it.
     */
    public void CreateDataBase() {
        getWritableDatabase();
    }

    public void open() {
        db = getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        db = null;
        super.close();
    }

    private SQLiteDatabase db() {
        if (db == null || !db.isOpen())
            db = getWritableDatabase();
        return db;
    }

    /**
     * The value of column as a String, or null when the cursor has no such column.
     */
    public static String GetColumnValue(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0)
            return null;
        return cursor.getString(index);
    }

    // ---------------------------------------------------------------- trip plans

    /** The plans saved for plan_date = date, oldest first. */
    public Cursor getTripPlanList(String date) {
        return db().rawQuery("SELECT * FROM " + TABLE_TRIP_PLANS + " WHERE plan_date = ? ORDER BY id",
                new String[]{date});
    }

    /** Saves a new plan from the map's trip plan keys; creation_date defaults to now. */
    public void setTripPlan(HashMap<String, Object> map) {
        ContentValues values = valuesOf(map, TRIP_PLAN_COLUMNS);
        if (!values.containsKey("creation_date"))
            values.put("creation_date", now());
        db().insert(TABLE_TRIP_PLANS, null, values);
    }

    public void deletePlans(String id) {
        db().delete(TABLE_TRIP_PLANS, "id = ?", new String[]{id});
    }

    // ---------------------------------------------------------------- favourites

    /** Favourites of the given type ("Stop" or "Recent"), newest first. */
    public Cursor getFavouriteList(String type) {
        return db().rawQuery("SELECT * FROM " + TABLE_FAVOURITES + " WHERE type = ? ORDER BY id DESC",
                new String[]{type});
    }

    /**
     * Stores the whole map (serialized by GsonClass) in data; tag and stop_id hold its StopID.
     * An earlier row of the same stop and type is removed first, so the latest one stands first.
     */
    public void setFavourite(HashMap<String, Object> map, String type) {
        String stopId = map.get("StopID").toString().trim();
        deleteFavourites(stopId, type);
        ContentValues values = new ContentValues();
        values.put("data", new GsonClass().serializeHashMap(map));
        values.put("tag", stopId);
        values.put("type", type);
        values.put("stop_id", stopId);
        values.put("creation_date", now());
        db().insert(TABLE_FAVOURITES, null, values);
    }

    public void deleteFavourites(String stopId, String type) {
        db().delete(TABLE_FAVOURITES, "stop_id = ? AND type = ?", new String[]{stopId.trim(), type});
    }

    // ---------------------------------------------------------------- stops

    /** The stop or station whose id is id (name is not used). */
    public Cursor getlatLong(String id, String name) {
        return db().rawQuery("SELECT * FROM " + TABLE_STOPS + " WHERE id = ?",
                new String[]{id == null ? "" : id.trim()});
    }

    // ---------------------------------------------------------------- reminders

    /**
     * Reminders by their alarms: mode 2 the end alarm at date (end_d) and time (end_t), any other
     * mode the start alarm (start_d, start_t).
     */
    public Cursor getReminderListSpcfc(String date, String time, int mode) {
        String alarm = mode == 2 ? "end" : "start";
        return db().rawQuery("SELECT * FROM " + TABLE_REMINDERS + " WHERE " + alarm + "_d = ? AND " + alarm
                + "_t = ? ORDER BY id", new String[]{date, time});
    }

    /**
     * Updates the reminder with the map's id, or inserts it when there is no such row (the new
     * row id is put back into the map as "id"). st_notification_id and nd_notification_id are
     * stored; they are put back into the map as Long (made from the clock when absent), as
     * JsonPost.updateReminder casts them to Long afterwards.
     */
    public void updateReminders(HashMap<String, Object> map) {
        long base = System.currentTimeMillis() % Integer.MAX_VALUE;
        map.put("st_notification_id", toLong(map.get("st_notification_id"), base));
        map.put("nd_notification_id", toLong(map.get("nd_notification_id"), base + 1));
        ContentValues values = valuesOf(map, REMINDER_COLUMNS);
        if (!values.containsKey("creation_date"))
            values.put("creation_date", now());

        Long id = toLong(map.get("id"), null);
        int updated = 0;
        if (id != null)
            updated = db().update(TABLE_REMINDERS, values, "id = ?", new String[]{String.valueOf(id)});
        if (updated == 0) {
            if (id != null)
                values.put("id", id);
            long rowId = db().insert(TABLE_REMINDERS, null, values);
            map.put("id", String.valueOf(rowId));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static ContentValues valuesOf(HashMap<String, Object> map, String[] columns) {
        ContentValues values = new ContentValues();
        for (String column : columns) {
            Object value = map.get(column);
            if (value != null)
                values.put(column, value.toString().trim());
        }
        return values;
    }

    /** A number or numeric text ("12", "12.0") as a Long, else fallback. */
    private static Long toLong(Object value, Long fallback) {
        if (value == null)
            return fallback;
        if (value instanceof Number)
            return ((Number) value).longValue();
        try {
            return new java.math.BigDecimal(value.toString().trim()).longValue();
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
