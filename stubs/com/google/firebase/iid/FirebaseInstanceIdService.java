// Stand-in for Firebase Cloud Messaging (firebase-messaging / firebase-iid): delivers nothing by itself.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A token refresh is delivered by calling onTokenRefresh on an instance. */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
