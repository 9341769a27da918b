/*
 * Stand-in for com.google.android.libraries.places.api.Places (Google Places SDK), written from the
 * app's calls: initialize with an API key (kept, not used: no Google server is asked), then
 * createClient. The search itself is done by the AutocompleteSupportFragment stand-in.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Places: API key must not be empty");
        }
        apiKey = key;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first");
        }
        return new PlacesClient() {
        };
    }
}
