/*
 * Caches a position and its latitude and longitude, which change only through setLocation.
 * getLocation checks permission, then, for GPS and then network, registers once for updates on the
 * main looper if that provider is enabled, and keeps the newest last-known fix. onLocationChanged
 * overwrites the cache with each update. stopUsingGPS unregisters, so the next getLocation
 * registers again.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Posicion del telefono para las alertas (panico y en camino). getLocation toma la ultima posicion
 * conocida del LocationManager (GPS o red, la mas reciente) y deja pedidas las actualizaciones
 * hasta stopUsingGPS. Sin permiso ni proveedor activo la latitud y longitud quedan en 0.
 */
public class GPSTracker implements LocationListener {

    private static final String TAG = "GPSTracker";
    // Actualizaciones cada minuto o cada 10 metros
    private static final long TIEMPO_MIN_ACTUALIZACION = 60 * 1000;
    private static final float DISTANCIA_MIN_ACTUALIZACION = 10;

    private final Context context;
    private LocationManager locationManager;
    private Location location;
    private double latitude;
    private double longitude;
    /**
     * Set once at least one update request has been made, so that repeated getLocation calls do
     * not register the listener again.
     */
    private boolean escuchando = false;

    public GPSTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean tienePermiso() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public Location getLocation() {
        // Without permission nothing is requested and the cached position, null before any fix, is
        // returned unchanged.
        if (locationManager == null || !tienePermiso()) {
            return location;
        }
        boolean pedido = false;
        try {
            for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(proveedor)) {
                    continue;
                }
                if (!escuchando) {
                    // Updates arrive on the main looper, so the cached fields are written on the
                    // main thread.
                    locationManager.requestLocationUpdates(proveedor, TIEMPO_MIN_ACTUALIZACION, DISTANCIA_MIN_ACTUALIZACION, this, Looper.getMainLooper());
                    pedido = true;
                }
                // Example: if the GPS fix has time 1000 and the network fix time 1500, the network
                // fix is kept.
                Location ultima = locationManager.getLastKnownLocation(proveedor);
                // Se queda con la posicion mas reciente de los dos proveedores
                if (ultima != null && (location == null || ultima.getTime() > location.getTime())) {
                    setLocation(ultima);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "No se pudo obtener la ubicacion", e);
        }
        // This runs after the catch, so a request made before an exception is still recorded and
        // later removed by stopUsingGPS.
        escuchando = escuchando || pedido;
        return location;
    }

    private void setLocation(Location nueva) {
        location = nueva;
        latitude = nueva.getLatitude();
        longitude = nueva.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void stopUsingGPS() {
        // removeUpdates is called only when a request was made; resetting the flag lets a later
        // getLocation register anew.
        if (locationManager != null && escuchando) {
            locationManager.removeUpdates(this);
        }
        escuchando = false;
    }

    @Override
    public void onLocationChanged(Location nueva) {
        // A later update replaces the cache even if it is older than a last-known fix taken in
        // getLocation.
        if (nueva != null) {
            setLocation(nueva);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
