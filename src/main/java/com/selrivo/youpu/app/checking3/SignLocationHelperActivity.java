/*
 * Shows the position passed in the intent, with a marker for each work address, on one of two map
 * implementations. init reads the coordinates, address text and work-address list from intent
 * extras, and both map paths share them. After the permission result, MapManager.startLocation is
 * given two Runnables: one builds the AMap MapView and the other adds a Google SupportMapFragment.
 * The AMap view needs the activity's lifecycle calls forwarded, and the overrides do this only
 * once mapView is assigned. The handle from startLocation is released in onDestroy.
 */
package com.selrivo.youpu.app.checking3;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.app.location.amap.AMapLocator;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.MapManager;
import com.selrivo.youpu.vo.SignWorkAddress;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.dispatch.PermissionDialogCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.MapApiManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;

/**
 * Shows the user's position and the work-address markers, on AMap or on Google Maps as chosen by
 * MapManager.startLocation.
 */
public class SignLocationHelperActivity extends MFragmentActivity2 {
    /**
     * Null when the extra is absent; both map paths then show only the own-location marker.
     */
    private java.util.ArrayList<SignWorkAddress> workAddresses;
    /**
     * Latitude and longitude default to 0.0 when the extras are missing.
     */
    private double latitude;
    private double longitude;
    private AMap aMap;
    private MapView mapView;
    private String address;
    /**
     * Assigned only when the permission result's first array is non-empty; otherwise it stays null
     * and onDestroy skips it.
     */
    private MapManager.LocationReleaser mapRequestHandle;
    /**
     * Assigned in onMapReady; moveGoogleCamera and addGoogleMarker dereference it, so they run
     * only inside that callback.
     */
    private GoogleMap googleMap;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_sign_location_helper);

        TextView indicator = (TextView) findViewById(R.id.indicator);
        indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A non-empty address is shown at once; only the Google path looks up an address later
        // when this is empty.
        address = getIntent().getStringExtra("address");
        if (!StringUtil.isEmptyOrNull(address)) {
            TextView tvLocation = (TextView) findViewById(R.id.tv_current_location);
            tvLocation.setText(address);
        }
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        workAddresses = getIntent().getParcelableArrayListExtra("signWorkAddress");

        // savedInstanceState is passed through to the callback because MapView.onCreate needs it
        // when the AMap path runs.
        requestLocationPermission(savedInstanceState);
    }

    private void requestLocationPermission(final Bundle savedInstanceState) {

        requestPermission(17
                , new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}
                , new PermissionDialogCallBack() {
                    @Override
                    public void onPermissionDailogDismiss() {
                        // Dismissing the permission dialog closes the activity, since no map can
                        // start without the permission.
                        finish();
                    }

                    @Override
                    public void permissionResult(String[] arg0, String[] arg1) {

                        // Location and the map start only when the first result array has entries.
                        if (arg0 != null && arg0.length > 0) {
                            mapRequestHandle = MapManager.startLocation(true,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            initAMap(savedInstanceState);
                                        }
                                    }, new Runnable() {

                                        @Override
                                        public void run() {
                                            showGoogleMap();
                                        }
                                    }, null);
                        }
                    }

                });
    }

    private void showGoogleMap() {
        if (TextUtils.isEmpty(address)) {
            resolveAddress(String.valueOf(latitude), String.valueOf(longitude));
        }
        // The container is made visible before the fragment is swapped in; getMapAsync delivers
        // the map later, so all camera and marker work waits for onMapReady.
        findViewById(R.id.fl_gmap).setVisibility(View.VISIBLE);
        SupportMapFragment supportMapFragment = new SupportMapFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_gmap, supportMapFragment).commit();

        supportMapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap gmap) {
                googleMap = gmap;
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                LatLng ll = new LatLng(latitude, longitude);
                moveGoogleCamera(ll);
                // Only the own-location marker opens its info window; work-address markers show
                // their "label + name" title only when tapped.
                addGoogleMarker(ll, getResources().getString(R.string.app_sign_my_location), R.drawable.app_sign_mylocation).showInfoWindow();

                if (workAddresses != null) {
                    for (int i = 0; i < workAddresses.size(); i++) {
                        SignWorkAddress workAddress = workAddresses.get(i);
                        LatLng workLatLng = new LatLng(workAddress.getLatitude(), workAddress.getLongitude());
                        addGoogleMarker(workLatLng, getResources().getString(R.string.app_diwork_sign_location) + workAddress.getName(), R.drawable.app_sign_workshift_location);
                    }
                }

            }
        });
    }

    /**
     * The lookup result is cast to String; a null or empty result leaves the current-location text
     * unchanged.
     */
    public void resolveAddress(String lantitude, String longtitude) {
        MapApiManager.getAddress(lantitude, longtitude, new ICallback() {
            @Override
            public void onResult(Object o) {
                showAddress((String) o);
            }

            public void showAddress(String address) {
                if (!StringUtil.isEmptyOrNull(address)) {
                    TextView tvLocation = (TextView) findViewById(R.id.tv_current_location);
                    tvLocation.setText(address);
                }

            }
        });
    }

    private void initAMap(Bundle savedInstanceState) {
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setVisibility(View.VISIBLE);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        // The guard reuses an existing AMap, so the language is set only when the map is first
        // obtained.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMapLanguage(AMapLocator.getLanguageCode());
        }

        com.amap.api.maps2d.model.LatLng ll = new com.amap.api.maps2d.model.LatLng(latitude, longitude);
        moveAMapCamera(ll);
        addAMapMarker(ll, getResources().getString(R.string.app_sign_my_location), R.drawable.app_sign_mylocation).showInfoWindow();

        if (workAddresses != null) {
            for (int i = 0; i < workAddresses.size(); i++) {
                SignWorkAddress workAddress = workAddresses.get(i);
                com.amap.api.maps2d.model.LatLng workLatLng = new com.amap.api.maps2d.model.LatLng(workAddress.getLatitude(), workAddress.getLongitude());
                addAMapMarker(workLatLng, getResources().getString(R.string.app_diwork_sign_location) + workAddress.getName(), R.drawable.app_sign_workshift_location);
            }
        }
    }

    private void moveAMapCamera(com.amap.api.maps2d.model.LatLng ll) {
        // CameraPosition arguments are target, zoom 15, tilt 30 degrees and bearing 0; the Google
        // path uses the same values.
        com.amap.api.maps2d.CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, 15, 30, 0));
        aMap.moveCamera(cu);

    }

    private void moveGoogleCamera(com.google.android.gms.maps.model.LatLng ll) {
        com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new com.google.android.gms.maps.model.CameraPosition(ll, 15, 30, 0));
        googleMap.moveCamera(cu);
    }

    private Marker addAMapMarker(com.amap.api.maps2d.model.LatLng ll, String title, int resource) {
        Marker mWorkMarker = null;
        // -1 selects the default marker icon; both callers here pass drawable ids, so the
        // custom-icon branch is the one used.
        if (resource != -1) {
            MarkerOptions options = new MarkerOptions();
            options.position(ll);
            options.title(title);
            options.draggable(false);
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resource)));
            mWorkMarker = aMap.addMarker(options);
        } else {
            mWorkMarker = aMap.addMarker(new MarkerOptions().position(ll).title(title));
        }
        return mWorkMarker;
    }

    private com.google.android.gms.maps.model.Marker addGoogleMarker(LatLng ll, String title,
                                                                     int resource) {
        // Unlike the AMap markers, Google markers always use the custom bitmap and are draggable.
        com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), resource)));
        options.draggable(true);
        options.position(ll);
        options.title(title);
        return googleMap.addMarker(options);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView is still null when the Google path ran or permission was refused, hence the null
        // guard.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mapRequestHandle != null) {
            // Releases the location request started in requestLocationPermission.
            mapRequestHandle.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

}
