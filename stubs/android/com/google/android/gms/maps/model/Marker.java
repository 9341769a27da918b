/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Maps), written from the app's calls:
 * a marker on the map; showInfoWindow() shows its title above it.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private final Runnable redraw;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; redraw repaints the map. */
    public Marker(MarkerOptions options, Runnable redraw) {
        this.options = options;
        this.redraw = redraw;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        redraw.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    /** Read by GoogleMap to draw the marker; null draws a dot. */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }
}
