/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps), written from the app's
 * calls: the image a marker is drawn with.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Read by GoogleMap to draw the marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
