/*
 * Stand-in for com.google.android.gms.maps.model.LatLngBounds (Google Maps), written from the app's
 * calls (a Place's viewport handed to CameraUpdateFactory.newLatLngBounds): a box from its south-west
 * to its north-east corner.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (east < west) {
            // The box crosses the 180th meridian.
            east += 360.0;
        }
        return new LatLng((southwest.latitude + northeast.latitude) / 2.0, (west + east) / 2.0);
    }
}
