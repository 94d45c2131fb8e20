package com.bravitix.washingtondctransitapp.controller.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.AlertBoxAdapter;
import com.bravitix.washingtondctransitapp.controller.common.Getlocation;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.model.bean.CountryList;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: logging, the base url of the next request, the stored session values (one
 * SharedPreferences file, each getter copies its value into Settings), dates and small dialogs.
 */
public class Utils {

    public static Context context;
    private static String serviceUrl;
    private static final String PREFS = "dctransit_prefs";
    private static final String WMATA_PREFIX = "https://api.wmata.com/";

    // WMATA DateUpdated, e.g. "2026-12-17T14:05:00".
    public static String defaultFormat = "yyyy-MM-dd'T'HH:mm:ss";
    // Shown dates, and a reminder's calendar date plus start_t / end_t, e.g. "17-12-2026 02:05 PM".
    public static String localFormat = "dd-MM-yyyy hh:mm a";
    // "year-month-day-hour-minute" with a zero-based month, as JsonPost.SendNotification splits it.
    // getFormattedDate builds it by hand, since no pattern letter gives a zero-based month.
    public static String alarmFormat = "yyyy-M-d-H-m";

    public Utils(Context ctx) {
        context = ctx;
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void setServiceUrl(String url) {
        serviceUrl = url;
    }

    /**
     * The base url set by setServiceUrl, with a leading https://api.wmata.com/ replaced by
     * Settings.WMATA_URL.
     */
    public static String getServiceUrl() {
        if (serviceUrl != null && serviceUrl.startsWith(WMATA_PREFIX)) {
            return Settings.WMATA_URL + serviceUrl.substring(WMATA_PREFIX.length());
        }
        return serviceUrl;
    }

    /*********************************** stored values ***********************************/

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).commit();
    }

    private static String get(Context ctx, String key) {
        return prefs(ctx).getString(key, "");
    }

    private static boolean has(Context ctx, String key) {
        return prefs(ctx).contains(key);
    }

    public static void setPHONEandCode(String dialCode, String phone, Context ctx) {
        prefs(ctx).edit().putString("country_code", dialCode).putString("phone_no", phone).commit();
    }

    public static boolean getPHONEandCode(Context ctx) {
        Settings.COUNTRYCODE = get(ctx, "country_code");
        Settings.PHONENUMBER = get(ctx, "phone_no");
        return has(ctx, "phone_no");
    }

    public static void setPROFILEPIC(String pic, Context ctx) {
        put(ctx, "profile_pic", pic);
    }

    public static boolean getPROFILEPIC(Context ctx) {
        Settings.PROFILEPIC = get(ctx, "profile_pic");
        return has(ctx, "profile_pic");
    }

    public static void setUSERNAME(String name, Context ctx) {
        put(ctx, "username", name);
    }

    public static void setEmailId(String email, Context ctx) {
        put(ctx, "email", email);
    }

    public static void setTOKEN(String token, Context ctx) {
        put(ctx, "token", token);
    }

    public static boolean getTOKEN(Context ctx) {
        Settings.TOKEN = get(ctx, "token");
        return has(ctx, "token");
    }

    public static void setUSERID(String userId, Context ctx) {
        put(ctx, "user_id", userId);
    }

    public static boolean getUSERID(Context ctx) {
        Settings.USERID = get(ctx, "user_id");
        return has(ctx, "user_id");
    }

    // "Phone" or "Facebook".
    public static void setLoginFrom(String loginFrom, Context ctx) {
        put(ctx, "login_from", loginFrom);
    }

    public static boolean getLoginFrom(Context ctx) {
        Settings.LOGINFROM = get(ctx, "login_from");
        return has(ctx, "login_from");
    }

    public static boolean getFacebookid(Context ctx) {
        Settings.FACEBOOK_ID = get(ctx, "facebook_id");
        return has(ctx, "facebook_id");
    }

    public static void setNotificationState(boolean state, Context ctx) {
        prefs(ctx).edit().putBoolean("notification", state).commit();
    }

    /**
     * Returns the stored state (on when never stored) and copies it into Settings.NOTIFYSTATE.
     */
    public static boolean getNotificationState(Context ctx) {
        Settings.NOTIFYSTATE = prefs(ctx).getBoolean("notification", true);
        return Settings.NOTIFYSTATE;
    }

    public static void setDeviceToken(String token, Context ctx) {
        put(ctx, "device_token", token);
    }

    public static boolean getDeviceToken(Context ctx) {
        Settings.DEVICETOKEN = get(ctx, "device_token");
        return has(ctx, "device_token");
    }

    // Nothing sets this flag, so a profile is treated as new until something stores "first".
    public static boolean getFirst(Context ctx) {
        return prefs(ctx).getBoolean("first", false);
    }

    /**
     * Clears every stored value (the logout keeps the device token itself), and the session values
     * in Settings.
     */
    public static void clearSharedPrefrences(Context ctx) {
        prefs(ctx).edit().clear().commit();
        Settings.TOKEN = "";
        Settings.USERID = "";
    }

    /*********************************** dates ***********************************/

    /**
     * Takes "year-month-day" with the month shifted back by n, as trip plans store it (zero-based
     * and unpadded, "2026-11-17" with n = 1 is 17 December), and returns "dd-MM-yyyy", the date
     * part of localFormat. Returns the input when it does not parse.
     */
    public static String getCalDate(String date, int n) {
        try {
            String[] p = date.split("-");
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()) + n - 1, Integer.parseInt(p[2].trim()));
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime());
        } catch (RuntimeException e) {
            Utils.e("Utils getCalDate", "unparsed date " + date);
            return date;
        }
    }

    /**
     * Rewrites date from one pattern to another. With alarmFormat as the target it gives
     * "year-month-day-hour-minute" with a zero-based month. Returns the input when it does not parse.
     */
    public static String getFormattedDate(Context ctx, String date, String fromFormat, String toFormat) {
        try {
            Date d = new SimpleDateFormat(fromFormat, Locale.US).parse(date);
            if (alarmFormat.equals(toFormat)) {
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH)
                        + "-" + c.get(Calendar.HOUR_OF_DAY) + "-" + c.get(Calendar.MINUTE);
            }
            return new SimpleDateFormat(toFormat, Locale.US).format(d);
        } catch (ParseException e) {
            Utils.e("Utils getFormattedDate", "unparsed date " + date + " for " + fromFormat);
            return date;
        }
    }

    /**
     * created_at ("2026-01-05T10:00:00.000Z", in UTC) as relative text such as "5 minutes ago".
     */
    public static String getLastUpdated(Context ctx, String createdAt) {
        long time;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            time = f.parse(createdAt).getTime();
        } catch (ParseException e) {
            return createdAt;
        }
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "just now";
        } else if (minutes < 60) {
            return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        } else if (minutes < 60 * 24) {
            long hours = minutes / 60;
            return hours + (hours == 1 ? " hour ago" : " hours ago");
        } else if (minutes < 60 * 24 * 30) {
            long days = minutes / (60 * 24);
            return days + (days == 1 ? " day ago" : " days ago");
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(time));
    }

    /*********************************** misc ***********************************/

    public static void setImagePiccasso(Context ctx, ImageView iv, String url) {
        Picasso.with(ctx).load(url).into(iv);
    }

    /**
     * Dial code of the SIM or network country, else of the default locale; "" when not in the list.
     */
    public static String GetCountryZipCode(Context ctx, ArrayList<CountryList> countries) {
        String iso = "";
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (iso == null || iso.length() == 0) {
                iso = tm.getNetworkCountryIso();
            }
        }
        if (iso == null || iso.length() == 0) {
            iso = Locale.getDefault().getCountry();
        }
        for (CountryList country : countries) {
            if (iso.equalsIgnoreCase(country.getCode())) {
                return country.getDial_code();
            }
        }
        return "";
    }

    /**
     * Writes the bitmap as a JPEG under the app's external files dir (cache dir when there is
     * none) and returns its file:// Uri, whose path is a readable file.
     */
    public static Uri saveImageBitmap(Bitmap bitmap) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    /**
     * Index of the first map whose value under key, as text, equals value; -1 when none does.
     */
    public static int getPosition(Context ctx, ArrayList<HashMap<String, Object>> list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            Object v = list.get(i).get(key);
            if (v != null && v.toString().equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills Settings.CITY, STATE, COUNTRY and PIN from the last known location, as Getlocation does.
     */
    public static void getAddress(Context ctx) {
        new Getlocation(ctx).fn_getLocation();
    }

    /**
     * Message dialog with one OK button (layout dialog_validation).
     */
    public static void resultdialog(Context ctx, String msg) {
        Validations.fn_validation(msg, ctx);
    }

    /**
     * Options dialog listing items with AlertBoxAdapter in the given mode. A tapped row goes to
     * jp.getClikedData and closes the dialog.
     */
    public static void alertBoxOptions(Context ctx, ArrayList<HashMap<String, Object>> items, JsonPost jp, int mode) {
        Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_options);
        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv_options);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        rv.setAdapter(new AlertBoxAdapter(ctx, items, "options", dialog, jp, mode));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
