/*
 * Lets the user pick a home location for the CuentaImix passed in the "cuenta" extra and returns
 * it to the caller as an activity result. onCreate reads the account, binds the views, then checks
 * the fine-location permission; the map is requested once it is granted, or after the second
 * permission result. onMapReady then wires tap and Places-search handlers and restores any saved
 * home. A tap or a search result becomes ubicaionMicasa and gets a marker, and a tap also
 * reverse-geocodes the point on a single-thread executor to fill the address field. The save
 * button returns the point, the account and both text fields with RESULT_OK.
 */
package com.mobile.securitas.v2.ui.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity itself is the map's my-location, my-location-click and map-click listener, the
 * getMapAsync callback and the permission-result callback.
 */
public class MapActivity extends AppCompatActivity implements GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationClickListener, OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback, GoogleMap.OnMapClickListener {
    /**
     * True until the first permission result has been handled; verificarPermisos only requests the
     * permission while it is true, so a later denial is not asked about again.
     */
    private boolean PRIMER_INTENTO = true;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private Button btn_guardar_mi_casa;
    private TextView txt_titulo;
    private ImageView img_cerrar;
    /**
     * ubicaionMicasa is the chosen home point that the save button returns; ubicaionActual holds
     * the latest Places search result and is copied into ubicaionMicasa when a place is picked.
     */
    private LatLng ubicaionMicasa, ubicaionActual;
    private Button btnAceptar;
    private CuentaImix cuentaImix;
    private EditText et_direccion;
    private EditText et_nro_casa;
    private FusedLocationProviderClient fusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_map);
        getWindow().setStatusBarColor(getColor(R.color.v2_primary_blue));
        getData();
        setElements();
        verificarPermisos();
        // Used only by findAdressByLatLong, which runs from map taps after the map is ready, and
        // shut down in onDestroy.
        executor = Executors.newSingleThreadExecutor();
    }

    private void getData() {
        // Requires the launching intent to carry a CuentaImix under "cuenta"; without extras
        // getExtras() returns null and this line throws, and every later step reads this account.
        this.cuentaImix = (CuentaImix) getIntent().getExtras().get("cuenta");
    }

    private void setElements() {
        txt_titulo = findViewById(R.id.txt_titulo_mapa);
        txt_titulo.setText(cuentaImix.getNombre_imix().trim().toUpperCase());
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_mapa);
        btn_guardar_mi_casa = findViewById(R.id.btn_guardar_mi_casa);
        btn_guardar_mi_casa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed check leaves the screen open with a toast or a field error. The result
                // carries latLon as a Parcelable LatLng, the unchanged account and both raw text
                // fields; nro_casa is not validated and may be empty.
                if (validarDatos()) {
                    Intent intent = new Intent();
                    intent.putExtra("latLon", ubicaionMicasa);
                    intent.putExtra("cuenta", cuentaImix);
                    intent.putExtra("nro_casa", et_nro_casa.getText().toString());
                    intent.putExtra("direccion", et_direccion.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

        img_cerrar = findViewById(R.id.img_cerrar);
        img_cerrar.setOnClickListener(view -> finish());
        btnAceptar = findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(view -> findViewById(R.id.layoutHint).setVisibility(View.GONE));
        et_direccion = findViewById(R.id.et_direccion);
        et_nro_casa = findViewById(R.id.et_numero_casa);

    }

    /**
     * Checks in order: a home point must exist, from a tap, a search or the saved site, then the
     * address field must be non-empty; the first failure is reported and ends the check.
     */
    private boolean validarDatos() {

        if (this.ubicaionMicasa == null) {
            Toast.makeText(getApplicationContext(), getText(R.string.msj_mapa), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (et_direccion.length() <= 0) {
            et_direccion.setError(getText(R.string.txt_error_obligatorio));
            return false;
        }
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // Turns on the device-location layer only if fine location is already granted; taps and
        // search work either way.
        enableMyLocation();
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        mMap.setOnMapClickListener(this);
        setplaceHolder();
        // A non-empty saved house number is taken as the sign of a saved home; the saved
        // coordinates then become the home, get a marker and the camera zooms to level 15 on them,
        // and both fields are prefilled.
        if (!cuentaImix.getSitios_Cliente().getNum_casa().equals("")) {
            ubicaionMicasa = new LatLng(cuentaImix.getSitios_Cliente().getLatitud(), cuentaImix.getSitios_Cliente().getLongitud());
            ubicarMiCasa();
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ubicaionMicasa, 15));
            et_direccion.setText(cuentaImix.getSitios_Cliente().getDireccion());
            et_nro_casa.setText(cuentaImix.getSitios_Cliente().getNum_casa());
        }


    }

    private void setplaceHolder() {
        //Initialize places
        String decoded = new String(Base64.decode("QUl6YVN5QWdHYkcyUk5fWWZSWFV2Q2FaWjlfSHdjUlY5ZTk3RUVr", Base64.DEFAULT));
        Places.initialize(getApplicationContext(),decoded);
        Places.createClient(this);
        final AutocompleteSupportFragment autocompleteFragment =
                (AutocompleteSupportFragment)getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // Requests the fields onPlaceSelected reads: the viewport for the camera, LatLng for the
        // marker and the address for the text field.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID,
                Place.Field.NAME, Place.Field.LAT_LNG,
                Place.Field.ADDRESS_COMPONENTS, Place.Field.ADDRESS, Place.Field.VIEWPORT));

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                EditText editText = autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);
                editText.setTextColor(getResources().getColor(R.color.v2_secondary_grey_mid, null));
                // newLatLngBounds with 0 padding fits the place's viewport to the map edges; a
                // place without a viewport leaves the camera where it is.
                if (place.getViewport() != null){
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(place.getViewport(), 0));
                }
                // When the place has no coordinates, ubicaionActual keeps any earlier search
                // result, so ubicarMiCasaDesdeBuscador marks that older point; with no earlier
                // result it only clears the map.
                if (place.getLatLng() != null){
                    ubicaionActual = place.getLatLng();
                    et_direccion.setText(place.getAddress());
                }
                ubicarMiCasaDesdeBuscador();
            }

            @Override
            public void onError(@NonNull Status status) {

                // Search errors are only logged; the user sees nothing and the current marker
                // stays.
                Log.e("MAPA", "An error occurred: " + status);
            }
        });

    }
    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map apply its default behaviour of moving the camera to the
        // device location.
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }
    private void enableMyLocation() {
        if (ActivityCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // setMyLocationEnabled throws a SecurityException without the permission, hence the
            // check before it.
            mMap.setMyLocationEnabled(true);
        }
    }
    //region verificar permisos y setear let/lon de mi posicion actual.
    private void verificarPermisos() {
        // From onCreate: if denied on the first attempt, the permission is requested and the flow
        // continues in onRequestPermissionsResult; if granted, the map loads and the last location
        // is fetched. Once PRIMER_INTENTO is false, a still-denied permission matches neither
        // branch and nothing happens.
        if (ActivityCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
                && PRIMER_INTENTO) {
            ActivityCompat.shouldShowRequestPermissionRationale(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        } else if (ActivityCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mapFragment.getMapAsync(this);
            getMyLastLocation();
        }
    }
    /**
     * getMyLastLocation is only reached from the granted branch of verificarPermisos.
     */
    @SuppressLint("MissingPermission")
    private void getMyLastLocation() {
        if (fusedLocationClient == null)
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The activity-scoped listener is removed when the activity stops. The last known location
        // can be null when the device has none cached, and that case is skipped.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    // Centers on the device only when there is no saved home, so onMapReady's
                    // camera move to the home is not overridden. The location may come before the
                    // map is ready, so the camera moves once the map is handed over.
                    if (cuentaImix.getSitios_Cliente().getNum_casa().equals("")){
                        LatLng ubicacionActual = new LatLng(location.getLatitude(), location.getLongitude());
                        mapFragment.getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(ubicacionActual, 15)));
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first result runs verificarPermisos while PRIMER_INTENTO is still true, so a denial
        // requests the permission a second time; the flag is then cleared, and that second result
        // takes the else branch, which loads the map whatever the user chose, without fetching the
        // last location.
        if (PRIMER_INTENTO) {
            verificarPermisos();
            PRIMER_INTENTO = false;
        } else {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets a queued geocoding task finish but accepts no new ones.
        executor.shutdown();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing first keeps a single home marker: the previous tap or search marker goes before
        // the new one is added.
        mMap.clear();
        this.ubicaionMicasa = latLng;
        ubicarMiCasa();
        findAdressByLatLong(latLng);

    }

    private void ubicarMiCasaDesdeBuscador() {
        mMap.clear();
        if (this.ubicaionActual != null){
            this.ubicaionMicasa = this.ubicaionActual;
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(this.ubicaionActual)
                    .title(cuentaImix.getNombre_imix());

            markerOptions.icon(getIconMarker());
            markerOptions.draggable(true);
            mMap.addMarker(markerOptions).showInfoWindow();
        }


    }
    /**
     * Adds a marker without clearing the map; onMapClick clears before calling it, while
     * onMapReady adds the saved home to a fresh map.
     */
    private void ubicarMiCasa() {
        if (this.ubicaionMicasa != null){
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(this.ubicaionMicasa)
                    .title(cuentaImix.getNombre_imix());

            markerOptions.icon(getIconMarker());
            markerOptions.draggable(true);
            mMap.addMarker(markerOptions).showInfoWindow();
        }


    }

    private BitmapDescriptor getIconMarker() {
        Bitmap bitmapMarcador = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_marker_home);
        // Each call decodes the mipmap again and scales it to 100 by 100 pixels; false turns off
        // filtering while scaling.
        Bitmap smallMarker = Bitmap.createScaledBitmap(bitmapMarcador, 100, 100, false);
        return BitmapDescriptorFactory.fromBitmap(smallMarker);
    }

    private void findAdressByLatLong(LatLng location) {
        // Handler on the main looper, so the EditText is only changed on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // Geocoding runs off the main thread; the result is posted back to the UI
        executor.execute(() -> {
            try {
                List<Address> addresses;
                Address address;
                Geocoder geocoder = new Geocoder(getApplicationContext());
                // At most one result is asked for; an empty list leaves the address field as it
                // was. With feature name F and thoroughfare T the field becomes "F T".
                addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
                address = addresses.isEmpty()? null:addresses.get(0);
                handler.post(() -> {
                    if (address != null){
                        String direccion = address.getFeatureName()+" "+address.getThoroughfare();
                                et_direccion.setText(direccion);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG,"ERROR AL OBTENER DIRECCIÓN",e);
            }
        });

    }

    /**
     * Single-threaded, so reverse-geocoding requests from quick taps run one at a time in tap
     * order, and their results reach the field in that order.
     */
    ExecutorService executor;
    static String TAG = "MapActivity";
}
