/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging), written from
 * the app's calls, not from the library. No Google server: the token is made on the device (a random
 * UUID) and kept in the SharedPreferences "firebase_messaging" of the application, until deleteToken().
 * The context is the running application (android.app.ActivityThread.currentApplication(), by
 * reflection, so that no app class is needed), else the one FirebaseMessagingService last saw;
 * without either the token lives in memory only. A newly made token is announced to the app's
 * messaging service (startService with action com.google.firebase.MESSAGING_EVENT and the extra
 * FirebaseMessagingService.EXTRA_NEW_TOKEN), which hands it to onNewToken. Tasks come finished
 * (Tasks.forResult from play-services-tasks).
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFERENCES = "firebase_messaging";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;

    /** Set by FirebaseMessagingService.onCreate; used only when no running application is found. */
    static volatile Context context;

    private String memoryToken;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        String token;
        Context app = appContext();
        synchronized (this) {
            SharedPreferences preferences = app == null ? null : app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            token = preferences == null ? memoryToken : preferences.getString(KEY_TOKEN, null);
            if (token != null) {
                return Tasks.forResult(token);
            }
            token = UUID.randomUUID().toString();
            if (preferences != null) {
                preferences.edit().putString(KEY_TOKEN, token).apply();
            } else {
                memoryToken = token;
            }
        }
        announce(app, token);
        return Tasks.forResult(token);
    }

    public Task<Void> deleteToken() {
        Context app = appContext();
        synchronized (this) {
            memoryToken = null;
            if (app != null) {
                app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).apply();
            }
        }
        return Tasks.forResult(null);
    }

    private static void announce(Context app, String token) {
        if (app == null) {
            return;
        }
        try {
            app.startService(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                    .setPackage(app.getPackageName())
                    .putExtra(FirebaseMessagingService.EXTRA_NEW_TOKEN, token));
        } catch (RuntimeException e) {
            Log.w("FirebaseMessaging", "No se pudo avisar el token nuevo", e);
        }
    }

    private static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("FirebaseMessaging", "Sin aplicación en curso", e);
        }
        return context;
    }
}
