/*
 * Robolectric tests of the rules in sign-in, profile and settings, driven through the real views.
 * Each test starts with signedIn, opens a screen, types into fields by id and taps buttons. It
 * then reads the message dialog or the stored values through the AccountTest helpers imported
 * statically. Tests that edit the profile open it through profile(), which returns only after the
 * screen's isUserGet field becomes true.
 */
package com.bravitix.washingtondctransitapp;

import android.Manifest;
import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.*;

import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static com.bravitix.washingtondctransitapp.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules of sign-in, profile and settings: phone lengths, email, the split-back fields, the notification state, the stored phone,
 * the camera permission. */
public class AccountRulesTest extends AppTest {

    /** ProfileActivity opened for editing, once the users/get reply has filled it. */
    static ProfileActivity profile() {
        // Reset so a picture URI left in this static field by an earlier test doesn't affect the
        // save.
        ProfileActivity.uri = null;
        // Opened with the "Edit" extra set to "true", as the edit-profile path does.
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("Edit", "true")).setup().get();
        waitFor(() -> (Boolean) field(p, "isUserGet"));
        return p;
    }

    @Test
    public void phoneLengthRules() throws Exception {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(l, R.id.tv_signin);
        assertEquals("Please enter phone number", message());
        // No ProgressDialog among the shown dialogs means the empty phone was rejected before any
        // request was sent.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("nothing sent", d instanceof ProgressDialog);

        signedIn("");
        ProfileActivity p = profile();
        // Five digits, one below the 6-to-10 range named in the expected message.
        type(p, R.id.et_phone, "12345");
        tap(p, R.id.tv_verify);
        assertEquals("Please enter a valid mobile number from 6 to 10 digits.", message());
        type(p, R.id.et_name, "Ann");
        type(p, R.id.et_email, "ann@example.com");
        // On save, 1234567 and 12345678 are expected to give different messages: the first asks
        // for the number, the second for verification.
        type(p, R.id.et_phone, "1234567");
        tap(p, R.id.tv_save);
        assertEquals("Please enter your  mobile number", message());
        type(p, R.id.et_phone, "12345678");
        tap(p, R.id.tv_save);
        assertEquals("Please Verify your  mobile number", message());

        // With 2025550171 stored, the change-number dialog rejects an empty new number and that
        // same number.
        signedIn("2025550171");
        MainActivity m = settingsTab();
        tap(m, R.id.ll_changenumber);
        Dialog d = dialog(R.id.edt_newphone);
        tap(d, R.id.tv_confirm);
        assertEquals("Please enter your new Phone Number", message());
        type(d, R.id.edt_newphone, "2025550171");
        tap(d, R.id.tv_confirm);
        assertEquals("Please enter different new Phone Number", message());
    }

    @Test
    public void emailValidation() throws Exception {
        EditText e = new EditText(ctx());
        String valid = "";
        // Eight inputs, each giving one letter. The first three are accepted. The rest are
        // rejected: no @, no dot after the domain, a double @, a one-letter ending, and a hyphen
        // inside the domain name.
        for (String s : "ann@example.com a.b_1@mail.example.org a-b@x.io ann ann@example ann@@example.com ann@example.c ann@ex-ample.com".split(" ")) {
            e.setText(s);
            valid += Validations.fn_emailvalidation(e) ? "y" : "n";
        }
        assertEquals("yyynnnnn", valid);
        Map<String, Object> u = signedIn("2025550172");
        ProfileActivity p = profile();
        tap(p, R.id.tv_save);
        assertEquals("Please enter your name", message());
        type(p, R.id.et_name, "Ann");
        type(p, R.id.et_email, "ann@example");
        tap(p, R.id.tv_save);
        assertEquals("Please enter a valid email", message());
        // valid, with no new picture: the form itself is saved
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        type(p, R.id.et_email, "ann@example.com");
        tap(p, R.id.tv_save);
        assertEquals("Profile updated", message());
        // Read back from the map signedIn returned, which holds what the save sent.
        assertEquals("Ann|ann@example.com", u.get("first_name") + "|" + u.get("user_email"));
    }

    @Test
    public void storedPhoneShownOffline() throws Exception {
        signedIn("2025550175");
        // No active network, so the phone shown must come from the stored value given to signedIn.
        shadowOf((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("2025550175", text(p, R.id.et_phone));
    }

    @Test
    public void cameraAskedForWhenDenied() throws Exception {
        signedIn("2025550176");
        // Only storage is granted, not the camera, so choosing the camera must ask for permission
        // instead of starting capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity p = profile();
        tap(p, R.id.iv_profile);
        tap(dialog(R.id.tv_camera), R.id.tv_camera);
        // Drains every started intent; none may be an image-capture request.
        for (Intent i; (i = shadowOf(p).getNextStartedActivity()) != null; )
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This app needs Camera and Write permissions."));
    }

    @Test
    public void collegeAndAddressSplitBack() throws Exception {
        Map<String, Object> u = signedIn("2025550173");
        u.put("address", "1 Main St,Apt 2");
        u.put("city", "Washington");
        u.put("country", "United States");
        u.put("zipcode", "0");
        u.put("college", "GWU,Foggy Bottom,Washington");
        ProfileActivity p = profile();
        assertEquals("1 Main St|Apt 2|GWU|Foggy Bottom|Washington||Washington, United States", fields(p));

        // one address part fills line 1 only; a comma inside a college part shifts the later parts
        HashMap<String, Object> m = new HashMap<>(u);
        m.put("address", "2 Oak St");
        m.put("college", "GWU,Foggy Bottom,DC,Washington");
        p.fn_setUserProfile(m);
        assertEquals("2 Oak St|Apt 2|GWU|Foggy Bottom|DC||Washington, United States", fields(p));
    }

    /**
     * Joins six field texts with "|" and appends tv_loc, giving the strings compared above.
     */
    static String fields(ProfileActivity p) {
        String s = "";
        for (int id : new int[]{R.id.et_addressline1, R.id.et_addressline2, R.id.et_colnameline1, R.id.et_colnameline2,
                R.id.et_colcity, R.id.et_postalcode}) s += text(p, id) + "|";
        return s + text(p, R.id.tv_loc);
    }

    @Test
    public void notificationState() throws Exception {
        Map<String, Object> u = signedIn("2025550174");
        // Stored as 0 before the profile loads; the load is expected to turn the local
        // notification state off and the settings switch to the off drawable.
        u.put("notification", 0);
        profile();
        assertFalse(Utils.getNotificationState(ctx()));
        ImageView sw = settingsTab().findViewById(R.id.iv_switch);
        assertEquals(R.drawable.off_notification, shadowOf(sw.getDrawable()).getCreatedFromResId());
    }
}
