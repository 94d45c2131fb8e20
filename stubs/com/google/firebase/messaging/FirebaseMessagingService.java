// Stand-in for Firebase Cloud Messaging (firebase-messaging / firebase-iid): delivers nothing by itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A push is delivered by calling onMessageReceived on an instance. */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
