/*
 * Stand-in for com.google.android.libraries.places.widget.listener.PlaceSelectionListener (Google Places
 * SDK), written from the app's calls: the outcome of a search in AutocompleteSupportFragment.
 */
package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
