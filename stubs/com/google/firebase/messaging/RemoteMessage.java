// Stand-in for Firebase Cloud Messaging (firebase-messaging / firebase-iid): delivers nothing by itself.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A push message: its data map. */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<String, String>() : data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
