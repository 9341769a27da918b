/*
 * Stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment (Google Places
 * SDK), written from the app's calls, not from the library. An AndroidX fragment whose view holds one
 * search field (id places_autocomplete_search_input). When the user searches (IME action search or
 * done, or Enter), the text is looked up with android.location.Geocoder (its listener form from API 33
 * on, else the blocking form on a worker thread); the first address found becomes a Place (only the
 * asked-for fields are filled; the viewport is a box of about 1 km around the point, since a geocoder
 * gives no bounds) handed to onPlaceSelected on the main thread. No address, or a geocoder failure,
 * goes to onError with a Status.
 */
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.R;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    /** Half the side of the viewport box, in degrees (about 550 m). */
    private static final double VIEWPORT_HALF = 0.005;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = new EditText(inflater.getContext());
        input.setId(R.id.places_autocomplete_search_input);
        input.setHint("Buscar");
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(v.getText().toString().trim());
                }
                return true;
            }
            return false;
        });
        // The field sits in a container: a <fragment> tag gives the fragment's root view its own id.
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(input, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        input = null;
    }

    public void setPlaceFields(List<Place.Field> fields) {
        placeFields.clear();
        placeFields.addAll(fields);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener placeSelectionListener) {
        listener = placeSelectionListener;
    }

    private void search(final String query) {
        if (query.isEmpty() || getContext() == null) {
            return;
        }
        final Geocoder geocoder = new Geocoder(requireContext().getApplicationContext());
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    main.post(() -> deliver(addresses, query, null));
                }

                @Override
                public void onError(String errorMessage) {
                    main.post(() -> deliver(null, query, errorMessage == null ? "" : errorMessage));
                }
            });
            return;
        }
        new Thread(() -> {
            List<Address> found = null;
            String problem = null;
            try {
                found = geocoder.getFromLocationName(query, 1);
            } catch (Exception e) {
                problem = String.valueOf(e.getMessage());
            }
            final List<Address> result = found;
            final String message = problem;
            main.post(() -> deliver(result, query, message));
        }, "places-geocoder").start();
    }

    private Place toPlace(Address address, String query) {
        LatLng point = new LatLng(address.getLatitude(), address.getLongitude());
        String name = address.getFeatureName() != null ? address.getFeatureName() : query;
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : name;
        LatLngBounds viewport = new LatLngBounds(
                new LatLng(point.latitude - VIEWPORT_HALF, point.longitude - VIEWPORT_HALF),
                new LatLng(point.latitude + VIEWPORT_HALF, point.longitude + VIEWPORT_HALF));
        return new Place(
                placeFields.contains(Place.Field.ID) ? point.latitude + "," + point.longitude : null,
                placeFields.contains(Place.Field.NAME) ? name : null,
                placeFields.contains(Place.Field.ADDRESS) ? line : null,
                placeFields.contains(Place.Field.LAT_LNG) ? point : null,
                placeFields.contains(Place.Field.VIEWPORT) ? viewport : null);
    }

    private void deliver(List<Address> found, String query, String problem) {
        if (listener == null || input == null) {
            return;
        }
        Address address = found == null || found.isEmpty() ? null : found.get(0);
        if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
            listener.onError(new Status(CommonStatusCodes.ERROR,
                    problem != null ? "Error al buscar: " + problem : "Sin resultados para: " + query));
            return;
        }
        Place place = toPlace(address, query);
        if (place.getName() != null) {
            input.setText(place.getName());
        }
        listener.onPlaceSelected(place);
    }
}
