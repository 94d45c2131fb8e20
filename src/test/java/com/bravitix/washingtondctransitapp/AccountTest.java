/*
 * End-to-end Robolectric tests of sign-in, profile editing, picture upload and settings, run
 * against a server replacement. The tests inspect its users, otps and files through field(app,
 * ...). The static helpers find views on an activity or a dialog, type, tap, wait for a dialog
 * holding a given view, and read the message dialog; AccountRulesTest imports them statically.
 * Checks go through waitFor wherever a reply, dialog, toast or started activity may come later.
 */
package com.bravitix.washingtondctransitapp;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.*;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.bravitix.washingtondctransitapp.controller.utils.*;
import com.bravitix.washingtondctransitapp.view.activity.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.*;
import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, profile, settings, against the app server replacement. */
public class AccountTest extends AppTest {
    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** The last shown dialog that holds view id, once it shows. */
    static Dialog dialog(int id) {
        // One-element array so the lambda can store its result. Each pass overwrites it, so the
        // last showing match in shown order wins.
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    static String message() {
        // Waits for a showing dialog with tv_dialogtext and returns that view's text.
        return text(dialog(R.id.tv_dialogtext), R.id.tv_dialogtext);
    }

    /** Types the code the server printed for phone into the OTP dialog. */
    static void enterOtp(String phone) throws Exception {
        Dialog d = dialog(R.id.edt_otp);
        // Element 2 of each stored entry is compared with the phone and element 0 is typed; if
        // several entries match, the last one typed stays.
        for (String[] o : ((Map<String, String[]>) field(app, "otps")).values())
            if (o[2].equals(phone)) type(d, R.id.edt_otp, o[0]);
        tap(d, R.id.tv_login);
    }

    /** Types a code other than the one sent and waits for the server's message; returns the code dialog. */
    static Dialog wrongOtp() {
        Dialog d = dialog(R.id.edt_otp);
        // Expected to differ from the issued code. The wait for the "Invalid OTP" toast means
        // callers check state only after the reply.
        type(d, R.id.edt_otp, "00000");
        tap(d, R.id.tv_login);
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        return d;
    }

    static void pickCountry(String name) {
        RecyclerView rv = dialog(R.id.rv_countryList).findViewById(R.id.rv_countryList);
        // Laid out 100000 pixels tall so the RecyclerView binds every country row; otherwise
        // getChildCount covers only the rows that fit on screen.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 100000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_countryName);
            // There is no break: every row with that exact name is clicked.
            if (t.getText().toString().equals(name)) t.performClick();
        }
    }

    static View find(Object o, int id) {
        // o must be an Activity or a Dialog; anything else fails the cast with ClassCastException.
        return o instanceof Activity ? ((Activity) o).findViewById(id) : ((Dialog) o).findViewById(id);
    }

    static void type(Object o, int id, String text) {
        ((TextView) find(o, id)).setText(text);
    }

    static String text(Object o, int id) {
        return ((TextView) find(o, id)).getText().toString();
    }

    static void tap(Object o, int id) {
        find(o, id).performClick();
    }

    static MainActivity settingsTab() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(a, R.id.tab_settings);
        // iv_switch exists only once the settings content is shown, so the wait marks that the tab
        // has loaded.
        waitFor(() -> a.findViewById(R.id.iv_switch) != null);
        return a;
    }

    static String started(Activity a) {
        // Waits for a started intent, then consumes it and returns its short class name, e.g.
        // ".view.activity.MainActivity".
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void signIn() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Choosing United Kingdom is what yields the +44 code asserted at the end.
        tap(a, R.id.tv_code);
        pickCountry("United Kingdom");
        type(a, R.id.edt_phone, "7700900141");
        tap(a, R.id.tv_signin);
        enterOtp("7700900141");
        assertEquals(".view.activity.MainActivity", started(a));
        // After sign-in, all three getters must report stored values, filling Settings for the
        // checks below.
        assertTrue(Utils.getUSERID(a) && Utils.getTOKEN(a) && Utils.getPHONEandCode(a));
        // The server's record for the new user id must hold the same token the app stored.
        Map<String, Object> u = ((Map<String, Map<String, Object>>) field(app, "users")).get(Settings.USERID);
        assertEquals(u.get("token"), Settings.TOKEN);
        assertEquals("+44 7700900141", Settings.COUNTRYCODE + " " + Settings.PHONENUMBER);
    }

    @Test
    public void profile() throws Exception {
        ProfileActivity.uri = null;
        // An empty stored phone, so the profile needs a verified number before it saves.
        Map<String, Object> u = signedIn("");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        shadowOf((LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                new Location(LocationManager.GPS_PROVIDER));
        Address ad = new Address(null);
        ad.setLocality("Washington");
        ad.setAdminArea("District of Columbia");
        ad.setCountryName("United States");
        ad.setPostalCode("20001");

        MainActivity main = settingsTab();
        tap(main, R.id.ll_editprofile);
        // Only created at first, so the Geocoder in the getlocation field can be given its answer
        // before start, resume and visible run.
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        ProfileActivity a = c.get();
        shadowOf((Geocoder) field(field(a, "getlocation"), "geocoder")).setFromLocation(Collections.singletonList(ad));
        c.start().resume().visible();
        // users/get answers an empty profile, so the location fills city, state, country and zip
        waitFor(() -> text(a, R.id.et_city).equals("Washington"));

        type(a, R.id.et_phone, "2025550151");
        tap(a, R.id.tv_verify);
        // A wrong code keeps the dialog open and leaves the button reading "Verify".
        assertTrue(wrongOtp().isShowing());
        assertEquals("Verify", text(a, R.id.tv_verify));
        enterOtp("2025550151");
        waitFor(() -> text(a, R.id.tv_verify).equals("Verified"));

        tap(a, R.id.iv_profile);
        tap(dialog(R.id.tv_camera), R.id.tv_camera);
        // The camera result carries an 8 by 8 bitmap in the "data" extra.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        int[] ids = {R.id.et_name, R.id.et_email, R.id.et_addressline1, R.id.et_addressline2, R.id.et_colnameline1,
                R.id.et_colnameline2, R.id.et_colcity};
        String[] typed = "Ann Lee|ann.lee@example.com|1 Main St|Apt 2|GWU|Foggy Bottom|Washington".split("\\|");
        for (int i = 0; i < ids.length; i++) type(a, ids[i], typed[i]);
        tap(a, R.id.iv_female);
        tap(a, R.id.tv_save);
        assertEquals("Profile updated", message());
        String saved = "";
        // Worked result: the two address lines are joined as "1 Main St,Apt 2" and the college
        // parts as "GWU,Foggy Bottom,Washington". City, state, zip and country come from the
        // geocoded Address, "Female" from iv_female, and the phone from the verified number.
        for (String k : "first_name user_email gender address city state zipcode country college phone_no".split(" "))
            saved += u.get(k) + "|";
        assertEquals("Ann Lee|ann.lee@example.com|Female|1 Main St,Apt 2|Washington|District of Columbia|20001|"
                + "United States|GWU,Foggy Bottom,Washington|2025550151|", saved);
        // the uploaded picture is served where fn_setUserProfile loads it from
        String pic = Settings.IMAGE_URL + u.get("profile_pic_url") + u.get("profile_pic");
        assertEquals(HttpURLConnection.HTTP_OK, ((HttpURLConnection) new URL(pic).openConnection()).getResponseCode());
        // Confirming the success dialog must close the profile screen.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok);
        assertTrue(a.isFinishing());
    }

    /** The gallery's picture is resolved to its file through the DATA column, uploaded and saved. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test sets it before the provider is queried; null stands for an item
         * without a file path.
         */
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{path});
            return c;
        }
        public String getType(Uri u) { return "image/jpeg"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPicture() throws Exception {
        ProfileActivity.uri = null;
        Map<String, Object> u = signedIn("2025550171");
        File f = new File(ctx().getCacheDir(), "pick.jpg");
        try (FileOutputStream os = new FileOutputStream(f)) {
            Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            green.eraseColor(Color.GREEN);
            green.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Gallery.path = f.getPath();
        // Registered under the authority used in the content uris below.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Saving needs a verified phone, as phoneLengthRules shows, so the test waits until the
        // stored number reads as verified.
        waitFor(() -> text(a, R.id.tv_verify).equals("Verified"));
        tap(a, R.id.iv_profile);
        tap(dialog(R.id.tv_gallery), R.id.tv_gallery);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.gallery/1")));
        type(a, R.id.et_name, "Bo Day");
        type(a, R.id.et_email, "bo@example.com");
        tap(a, R.id.tv_save);
        assertEquals("Profile updated", message());
        assertEquals("Bo Day", u.get("first_name"));
        // The upload must be the picked file byte for byte, at least in length.
        assertEquals(f.length(), ((Map<String, byte[]>) field(app, "files")).get(u.get("profile_pic")).length);
        // opened again, the screen shows the picture it loads from the server
        ImageView pic = Robolectric.buildActivity(ProfileActivity.class).setup().visible().get().findViewById(R.id.iv_profile);
        waitFor(() -> {
            // Advances the main looper 100 ms per poll so the image load can post its result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (pic.getDrawable() == null) return false; // cleared while Glide loads
            Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            pic.getDrawable().setBounds(0, 0, 8, 8);
            pic.getDrawable().draw(new Canvas(shot));
            // Thresholds instead of equality, because JPEG compression shifts the pure green
            // slightly; a red value under 60 rules out the placeholder.
            return Color.green(shot.getPixel(4, 4)) > 200 && Color.red(shot.getPixel(4, 4)) < 60; // the picked green, not the placeholder
        });
    }

    /** A gallery item without a file path is read through its content uri, then uploaded and saved. */
    @Test
    public void galleryPictureWithoutPath() throws Exception {
        ProfileActivity.uri = null;
        Map<String, Object> u = signedIn("2025550177");
        // With a null path, the picture can only be read through the stream registered for the
        // uri.
        Gallery.path = null;
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        Uri item = Uri.parse("content://test.gallery/2");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(ctx().getContentResolver()).registerInputStream(item, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_verify).equals("Verified"));
        tap(a, R.id.iv_profile);
        tap(dialog(R.id.tv_gallery), R.id.tv_gallery);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(item));
        type(a, R.id.et_name, "Cy Lo");
        type(a, R.id.et_email, "cy@example.com");
        tap(a, R.id.tv_save);
        assertEquals("Profile updated", message());
        // Any nonzero upload shows the stream was read; the length can't be compared with a file.
        assertTrue(((Map<String, byte[]>) field(app, "files")).get(u.get("profile_pic")).length > 0);
    }

    @Test
    public void settings() throws Exception {
        Map<String, Object> u = signedIn("2025550161");
        // Set before logout to check that the device token survives it.
        Utils.setDeviceToken("fcm-1", ctx());
        MainActivity a = settingsTab();
        tap(a, R.id.ll_changenumber);
        Dialog d = dialog(R.id.edt_newphone);
        // The old number is prefilled as "+1 2025550161" from the signed-in user.
        assertEquals("+1 2025550161", text(d, R.id.tv_oldphonecode) + " " + text(d, R.id.edt_oldphone));
        tap(d, R.id.iv_newdropdown);
        pickCountry("United Kingdom");
        type(d, R.id.edt_newphone, "7700900162");
        // A wrong old number must give the mismatch toast and no code dialog.
        type(d, R.id.edt_oldphone, "2025550000");
        tap(d, R.id.tv_confirm);
        waitFor(() -> "Old phone number does not match".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.edt_otp) == null);
        type(d, R.id.edt_oldphone, "2025550161");
        tap(d, R.id.tv_confirm);
        // A wrong code closes the dialog with no message dialog, so the change is reopened from
        // the start.
        assertFalse(wrongOtp().isShowing()); // the change starts again
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogtext));
        tap(a, R.id.ll_changenumber);
        d = dialog(R.id.edt_newphone);
        tap(d, R.id.iv_newdropdown);
        pickCountry("United Kingdom");
        type(d, R.id.edt_newphone, "7700900162");
        tap(d, R.id.tv_confirm);
        enterOtp("7700900162");
        assertEquals("Phone Number updated successfully", message());
        // Reloads the stored phone into Settings. Both Settings and the server record must then
        // read +44 7700900162.
        Utils.getPHONEandCode(a);
        assertEquals("+44 7700900162 +44 7700900162", Settings.COUNTRYCODE + " " + Settings.PHONENUMBER + " "
                + u.get("country_code") + " " + u.get("phone_no"));

        ImageView sw = a.findViewById(R.id.iv_switch);
        // One tap must turn the drawable, the local state and the server's stored value off, the
        // last to 0.
        sw.performClick();
        waitFor(() -> shadowOf(sw.getDrawable()).getCreatedFromResId() == R.drawable.off_notification);
        assertFalse(Utils.getNotificationState(a));
        assertEquals(0, u.get("notification"));

        tap(a, R.id.ll_logout);
        assertEquals("Are you sure you want to logout from app?", text(dialog(R.id.tv_cancel), R.id.tv_dialogtext));
        // Confirming logout opens LoginActivity and clears the token, user id and phone locally
        // and the token on the server, but keeps the device token.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok);
        assertEquals(".view.activity.LoginActivity", started(a));
        assertFalse(Utils.getTOKEN(a) || Utils.getUSERID(a) || Utils.getPHONEandCode(a));
        assertTrue(Utils.getDeviceToken(a) && Settings.DEVICETOKEN.equals("fcm-1"));
        assertEquals("", u.get("token"));
    }
}
