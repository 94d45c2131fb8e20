/*
 * Runs when Firebase issues a new registration token. onTokenRefresh reads the token, logs it,
 * passes it to Utils.setDeviceToken and keeps it in the public static str_token. It then calls
 * sendRegistrationToServer, which stores the token again through Utils and under the "fcm" key of
 * the default shared preferences.
 */
package com.bravitix.washingtondctransitapp.FCM;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    SharedPreferences mpref;
    String token;
    Utils utils;
    public static String str_token;
    @Override
    public void onTokenRefresh() {
        utils = new Utils(getApplicationContext());
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        str_token = FirebaseInstanceId.getInstance().getToken();
        //Displaying token on logcat
        Log.e("FCM ", refreshedToken);
        Utils.setDeviceToken(str_token, getApplicationContext());

        // The saved-token log line is written only when Utils.getDeviceToken returns true.
        if (Utils.getDeviceToken(getApplicationContext())) {
            Log.e("FCM save", Settings.DEVICETOKEN);
        }
        sendRegistrationToServer(refreshedToken);
    }
    /**
     * Stores a non-empty token as the device token and in the default shared preferences.
     *
     * @param token
     */
    private void sendRegistrationToServer(String token) {

        Log.e("token", token);
        // An empty token skips this block, so the "fcm" preference keeps its previous value, even
        // though onTokenRefresh has already passed the empty token to Utils.setDeviceToken.
        if (token.length() != 0) {
            Utils.setDeviceToken(token, getApplicationContext());
            mpref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            // commit() writes the preference synchronously before this method returns.
            mpref.edit().putString("fcm", token).commit();
        }
    }
}
