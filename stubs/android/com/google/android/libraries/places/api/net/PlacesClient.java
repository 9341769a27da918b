/*
 * Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Google Places SDK): the app
 * only creates one (Places.createClient) and calls none of its members.
 */
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
