/*
 * Stand-in for com.google.firebase.installations.FirebaseInstallations (Firebase), written from the
 * app's calls: delete() drops this installation's messaging token (kept on the device by the
 * FirebaseMessaging stand-in), so the next getToken() makes a new one.
 */
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstallations {

    private static FirebaseInstallations instance;

    private FirebaseInstallations() {
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    public Task<Void> delete() {
        return FirebaseMessaging.getInstance().deleteToken();
    }
}
