// Stand-in for Firebase Cloud Messaging (firebase-messaging / firebase-iid): delivers nothing by itself.
package com.google.firebase.iid;

import java.util.UUID;

/** Hands out a token kept here: a random one made once, or the one given to setToken. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public static synchronized void setToken(String newToken) {
        token = newToken;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = "stub-" + UUID.randomUUID().toString();
        }
        return token;
    }
}
