/*
 * Hands data payloads to MyFirebaseMessagingService.onMessageReceived as FCM would, reads the
 * notifications that NotificationManager then holds, and fires a notification's content intent to
 * check the MainActivity intent and its extras. push decides whether the app counts as open
 * through the running-task list. It clears earlier notifications, so each call returns only its
 * own. The token test sets a token, runs onTokenRefresh and getDeviceToken, and reads the token
 * back from Settings.DEVICETOKEN and the "fcm" preference. declared checks that the manifest
 * registers each service for its FCM action.
 */
package com.bravitix.washingtondctransitapp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.bravitix.washingtondctransitapp.FCM.MyFirebaseInstanceIDService;
import com.bravitix.washingtondctransitapp.FCM.MyFirebaseMessagingService;
import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and token refresh, delivered as FCM would, with the app open or closed. */
public class PushTokenTest extends AppTest {

    /** Delivers the payload (key, value, ...) with the app open and returns the notifications then shown. */
    static List<Notification> push(String... kv) {
        return push(true, kv);
    }

    /**
     * MainActivity is started first. When the app is open, the task list holds one task with
     * MainActivity on top; when it is closed, the list is empty.
     */
    static List<Notification> push(boolean appOpen, String... kv) {
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(getApplication(), MainActivity.class); // as the device reports it
        shadowOf((ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(appOpen ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
        NotificationManager nm = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the returned list holds only this message's notifications.
        nm.cancelAll();
        HashMap<String, String> data = new HashMap<>();
        // Arguments come in key, value pairs; an odd count ends the loop with an index out of
        // bounds.
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        return shadowOf(nm).getAllNotifications();
    }

    /** Checks the one notification shown, taps it and returns the activity it opens. */
    static Intent tap(List<Notification> shown, String text) throws Exception {
        assertEquals(1, shown.size());
        assertEquals("MY NextExam", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shown.get(0).contentIntent.send();
        Intent opened = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /**
     * Returns the first service in this package that answers the action; get(0) throws when none
     * is declared.
     */
    static String declared(String action) {
        Intent i = new Intent(action).setPackage(getApplication().getPackageName());
        return getApplication().getPackageManager().queryIntentServices(i, 0).get(0).serviceInfo.name;
    }

    @Test
    public void messageBoardPushOpensMain() throws Exception {
        assertEquals(MyFirebaseMessagingService.class.getName(), declared("com.google.firebase.MESSAGING_EVENT"));
        // A message-board payload with a query_id opens MainActivity with notification=true and
        // that query_id.
        Intent opened = tap(push("type", "message-board", "message", "Red line delays", "query_id", "42"), "Red line delays");
        assertTrue(opened.getBooleanExtra("notification", false));
        assertEquals("42", opened.getStringExtra("query_id"));
        // a second message while the first is untapped opens its own query, also with the app closed
        push("type", "message-board", "message", "Blue line delays", "query_id", "43");
        assertEquals("44", tap(push(false, "type", "message-board", "message", "Red line clear", "query_id", "44"), "Red line clear").getStringExtra("query_id"));
    }

    @Test
    public void globalAndExamPushesAndMissingKeys() throws Exception {
        for (String type : new String[]{"Global", "exam"}) {
            // The message field holds JSON; both "Global" and "exam" open MainActivity with
            // globalnotification, globaltype and msg.
            Intent opened = tap(push("message", "{\"type\":\"" + type + "\",\"text\":\"Service change\"}"), "Service change");
            assertTrue(opened.getBooleanExtra("globalnotification", false));
            assertEquals(type, opened.getStringExtra("globaltype"));
            assertEquals("Service change", opened.getStringExtra("msg"));
        }
        assertEquals("Closed", tap(push(false, "message", "{\"type\":\"Global\",\"text\":\"Closed\"}"), "Closed").getStringExtra("msg"));
        // Each of these payloads shows nothing: message-board without query_id or without message,
        // Global without text, the unknown type "Other", and an empty payload.
        assertEquals(0, push("type", "message-board", "message", "no query id").size());
        assertEquals(0, push("type", "message-board", "query_id", "1").size());
        assertEquals(0, push("message", "{\"type\":\"Global\"}").size());
        assertEquals(0, push("message", "{\"type\":\"Other\",\"text\":\"x\"}").size());
        assertEquals(0, push().size());
    }

    /**
     * Returns "DEVICETOKEN|fcm preference" after a refresh, so both places can be checked at once.
     */
    static String refresh(String token) {
        FirebaseInstanceId.setToken(token);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        Utils.getDeviceToken(getApplication());
        return Settings.DEVICETOKEN + "|" + PreferenceManager.getDefaultSharedPreferences(getApplication()).getString("fcm", null);
    }

    @Test
    public void tokenRefreshStoresToken() {
        assertEquals(MyFirebaseInstanceIDService.class.getName(), declared("com.google.firebase.INSTANCE_ID_EVENT"));
        // The refreshed token must appear both in the static setting and in the stored preference.
        assertEquals("tok-1|tok-1", refresh("tok-1"));
    }
}
