/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps), written from the app's calls, not
 * from the library. A plain View-backed map with no tiles: it keeps the camera (target and zoom) and
 * the markers, draws a grid that moves with the camera, the markers (their icon, or a dot) with their
 * titles and the camera target's coordinates. Dragging pans the camera; a tap becomes onMapClick with
 * the point under the finger, worked out from the camera target at 256 dp per 360 degrees of
 * longitude at zoom 0, doubling per zoom level (latitude scaled by the cosine of the target's
 * latitude). A click without coordinates (performClick) gives the camera target.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    private final Surface surface;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMyLocationClickListener myLocationClickListener;

    GoogleMap(Context context) {
        surface = new Surface(context);
    }

    View getView() {
        return surface;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Kept only: this map has no my-location layer, so it never calls it. */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /** Kept only: this map has no my-location layer, so it never calls it. */
    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    /**
     * Only stores the flag and draws nothing, whereas the library shows the my-location dot and
     * button and needs location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.bounds != null) {
            int width = surface.getWidth() - 2 * update.padding;
            int height = surface.getHeight() - 2 * update.padding;
            // Before layout, only the target moves and the zoom stays as it was; the library
            // throws IllegalStateException for a bounds update on a map of size zero.
            if (width > 0 && height > 0) {
                double lngSpan = update.bounds.northeast.longitude - update.bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360.0;
                }
                double latSpan = update.bounds.northeast.latitude - update.bounds.southwest.latitude;
                double perPixel = Math.max(lngSpan / width, latSpan / (height * cosLatitude()));
                if (perPixel > 0) {
                    double z = Math.log(360.0 / (256.0 * surface.density() * perPixel)) / Math.log(2);
                    zoom = (float) Math.max(2.0, Math.min(21.0, z));
                }
            }
        } else if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        surface.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, surface::invalidate);
        markers.add(marker);
        surface.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        surface.invalidate();
    }

    /** Degrees of longitude per pixel at the current zoom. */
    private double degreesPerPixel() {
        return 360.0 / (256.0 * surface.density() * Math.pow(2, zoom));
    }

    private double cosLatitude() {
        return Math.max(0.01, Math.cos(Math.toRadians(target.latitude)));
    }

    /**
     * Works in a flat approximation around the target, with latitude scaled only by the cosine at
     * the target, instead of the library's full Web Mercator projection, so points far from the
     * centre land elsewhere.
     */
    private LatLng fromScreen(float x, float y) {
        double perPixel = degreesPerPixel();
        return new LatLng(target.latitude - (y - surface.getHeight() / 2f) * perPixel * cosLatitude(),
                target.longitude + (x - surface.getWidth() / 2f) * perPixel);
    }

    private float screenX(LatLng point) {
        double dLng = point.longitude - target.longitude;
        if (dLng > 180) {
            dLng -= 360;
        } else if (dLng < -180) {
            dLng += 360;
        }
        return (float) (surface.getWidth() / 2f + dLng / degreesPerPixel());
    }

    private float screenY(LatLng point) {
        return (float) (surface.getHeight() / 2f - (point.latitude - target.latitude) / (degreesPerPixel() * cosLatitude()));
    }

    private final class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;
        private boolean tapped;

        Surface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setClickable(true);
            setContentDescription("Mapa");
        }

        float density() {
            return getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                // Only a one-finger pan is handled: there is no pinch zoom, rotation or tilt,
                // which the library's gestures do give.
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        double perPixel = degreesPerPixel();
                        target = new LatLng(target.latitude + (event.getY() - lastY) * perPixel * cosLatitude(),
                                target.longitude - (event.getX() - lastX) * perPixel);
                        invalidate();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                // A tap on a marker still becomes onMapClick here, while in the library a marker
                // tap opens that marker's info window and gives no map click.
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        lastX = event.getX();
                        lastY = event.getY();
                        tapped = true;
                        performClick();
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public boolean performClick() {
            super.performClick();
            LatLng point = tapped ? fromScreen(lastX, lastY) : target;
            tapped = false;
            if (mapClickListener != null) {
                mapClickListener.onMapClick(point);
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float d = density();
            canvas.drawColor(0xFFE8EEF1);
            // Grid lines 64 dp apart, shifted with the camera so that panning shows.
            paint.setColor(0xFFCFD8DC);
            paint.setStrokeWidth(d);
            float step = 64 * d;
            double perPixel = degreesPerPixel();
            float offsetX = (float) (((-target.longitude / perPixel) % step + step) % step);
            float offsetY = (float) (((target.latitude / (perPixel * cosLatitude())) % step + step) % step);
            for (float x = offsetX; x < getWidth(); x += step) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
            for (float y = offsetY; y < getHeight(); y += step) {
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
            paint.setTextSize(14 * d);
            for (Marker marker : markers) {
                if (marker.getPosition() == null) {
                    continue;
                }
                float x = screenX(marker.getPosition());
                float y = screenY(marker.getPosition());
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
                float top;
                if (icon != null) {
                    canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
                    top = y - icon.getHeight();
                } else {
                    paint.setColor(0xFFE53935);
                    canvas.drawCircle(x, y, 8 * d, paint);
                    top = y - 8 * d;
                }
                // Once shown, a title stays up, because nothing here hides it; the library closes
                // the info window on a map tap.
                if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                    float w = paint.measureText(marker.getTitle());
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(x - w / 2 - 6 * d, top - 28 * d, x + w / 2 + 6 * d, top - 4 * d, paint);
                    paint.setColor(0xFF212121);
                    canvas.drawText(marker.getTitle(), x - w / 2, top - 10 * d, paint);
                }
            }
            paint.setColor(0xFF455A64);
            paint.setTextSize(12 * d);
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f  zoom %.0f", target.latitude, target.longitude, zoom),
                    8 * d, getHeight() - 8 * d, paint);
        }
    }
}
