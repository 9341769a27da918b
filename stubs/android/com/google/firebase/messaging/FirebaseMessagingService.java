/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging), written
 * from the app's calls, not from the library. A plain android.app.Service: each start intent with the
 * extra EXTRA_NEW_TOKEN goes to onNewToken; any other start intent is a pushed message whose extras
 * (each value as a string) become the RemoteMessage data handed to onMessageReceived. Declare the
 * subclass in the manifest with an intent filter for ACTION_MESSAGING_EVENT.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                String token = intent.getStringExtra(EXTRA_NEW_TOKEN);
                if (token != null) {
                    onNewToken(token);
                } else {
                    Map<String, String> data = new HashMap<>();
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            Object value = extras.get(key);
                            if (value != null) {
                                data.put(key, String.valueOf(value));
                            }
                        }
                    }
                    onMessageReceived(new RemoteMessage(data));
                }
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }
}
