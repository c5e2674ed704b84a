/*
 * Shows a target point with a marker and a range circle of targetDistance metres, tracks the
 * device through the AMap my-location layer, and returns the latest fix, its straight-line
 * distance to the target and its address to the caller. init reads the target from the intent
 * extras. initPermissionThenMap then asks for location permission and, once any is granted, hands
 * MapManager.startLocation two callbacks: the first builds the AMap view in initMap, the second
 * sets useGoogleMap and shows a Google map fragment instead. Only the AMap location listener
 * writes currentLocation, so on the Google path it stays null and the right button returns
 * RESULT_CANCELED.
 */
package com.selrivo.youpu.map;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMyLocationChangeListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.app.location.amap.AMapLocator;
import com.autonavi.amap.mapcore2d.Inner_3dMap_location;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.MapManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.dispatch.PermissionDialogCallBack;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * <pre>
 *     desc   :显示目标位置及范围圈的地图，返回当前位置、距离和地址
 * </pre>
 */
public class MapLocationExtendActivity extends MFragmentActivity2 implements OnClickListener {
    private MapView mapView = null;
    private AMap aMap;
    /**
     * Target coordinates from the extras; each is 0 when the value is missing or is not a number.
     */
    double latitude = 0;
    double longitude = 0;
    int zoomLevel = 16;

    /**
     * Latest accepted fix from the AMap location listener; while it is null, the right button
     * cancels instead of returning a result.
     */
    private Location currentLocation;
    /**
     * Set by the first accepted fix so the camera is re-centred only once.
     */
    private boolean locationReceived = false;
    private boolean useGoogleMap;
    private GoogleMap googleMap;

    private MapManager.LocationReleaser locationTask;
    /**
     * Radius in metres of the circle drawn around the target; 0 when the extra is absent, because
     * Bundle.getInt defaults to 0.
     */
    private int targetDistance;

    @Override
    protected void init(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_map_location_extend);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.nav_left_bt) {
                    onBackPressed();
                } else if (v.getId() == R.id.nav_right_tv) {
                    Intent intent = new Intent();
                    if (null != currentLocation) {
                        LatLng sourceLatLng = new LatLng(latitude, longitude);
                        LatLng currentLatlng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                        // AMapUtils returns a float in metres and the cast truncates it, so 123.9
                        // becomes 123.
                        int distance = (int) AMapUtils.calculateLineDistance(sourceLatLng, currentLatlng);
                        // Coordinates are sent back as strings, while the distance goes as an int.
                        intent.putExtra(Consts.Bridge.CURRENT_LATITUDE, currentLocation.getLatitude() + "");
                        intent.putExtra(Consts.Bridge.CURRENT_LONGITUDE, currentLocation.getLongitude() + "");
                        intent.putExtra(Consts.Bridge.DISTANCE, distance);
                        // The address is read from whichever location class the fix turns out to
                        // be; any other type leaves it as an empty string rather than null.
                        String address = "";
                        if (currentLocation instanceof AMapLocation) {
                            address = ((AMapLocation) currentLocation).getAddress();
                        } else if (currentLocation instanceof Inner_3dMap_location) {
                            address = ((Inner_3dMap_location) currentLocation).getAddress();
                        } else if (currentLocation instanceof com.autonavi.amap.mapcore.Inner_3dMap_location) {
                            address = ((com.autonavi.amap.mapcore.Inner_3dMap_location) currentLocation).getAddress();
                        }
                        intent.putExtra(Consts.Bridge.ADDRESS, address);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        latitude = StringUtil.parseDouble(bundle.getString(Consts.Bridge.LATITUDE), 0);
        longitude = StringUtil.parseDouble(bundle.getString(Consts.Bridge.LONGITUDE), 0);
        targetDistance = bundle.getInt(Consts.Bridge.TARGET_DISTANCE);

        initPermissionThenMap(savedInstanceState);
    }

    private void initPermissionThenMap(final Bundle savedInstanceState) {
        // Request code 17 tags this permission request. Dismissing the permission dialog closes
        // the activity, and an empty success list leaves both map views hidden.
        requestPermission(17, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new PermissionDialogCallBack() {
                    @Override
                    public void onPermissionDailogDismiss() {
                        finish();
                    }

                    @Override
                    public void permissionResult(String[] successList, String[] failList) {
                        if (null != successList && successList.length > 0) {
                            // The handle is kept so onDestroy can release the location work.
                            locationTask = MapManager.startLocation(true, new Runnable() {
                                @Override
                                public void run() {
                                    initMap(savedInstanceState);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    useGoogleMap = true;
                                    initGoogleMap();
                                }
                            }, null);
                        }
                    }
                });
    }

    private void initMap(final Bundle savedInstanceState) {

        mapView = (MapView) findViewById(R.id.bmapsView);
        mapView.setVisibility(View.VISIBLE);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setMapLanguage(AMapLocator.getLanguageCode());
        aMap.setMyLocationEnabled(true);// 显示定位层并且可以触发定位
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);

        final LatLng latLng = new LatLng(latitude, longitude);
        // Centres on the target, not on the device.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        mapView.setDrawingCacheEnabled(true);

        aMap.setOnMyLocationChangeListener(new OnMyLocationChangeListener() {

            @Override
            public void onMyLocationChange(Location location) {
                // Ignores null fixes and any fix whose latitude or longitude is exactly zero.
                if (null != location && location.getLatitude() != 0 && location.getLongitude() != 0) {
                    // Only before the first accepted fix, the camera is animated back onto the
                    // target point, so later fixes update currentLocation without moving the map.
                    if (!locationReceived) {
                        // 第一次，将地图中心移到位置点
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
                    }
                    locationReceived = true;
                    currentLocation = location;
                }
            }
        });

        // The marker, the my-location style and the circle all draw on aMap, so they must come
        // after getMap.
        addMarker(latLng);

        setLocationStyle();

        addRangeCircle(latLng);
    }

    private void addMarker(LatLng latLng) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.app_sign_workshift_location);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .icon(bitmapDescriptor).zIndex(0.0f).draggable(false);
        aMap.addMarker(markerOptions);
    }

    private void setLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.map_my_location_icon)));

        // A zero stroke and fully transparent colours hide the accuracy ring, leaving only the
        // custom icon.
        myLocationStyle.strokeWidth(0);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.myLocationType(2);

        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void addRangeCircle(LatLng latLng) {
        // The stroke uses the fill colour with width 0, so the circle shows no separate border.
        int fillColor = Color.parseColor("#f4e4e5");

        CircleOptions circleOptions = new CircleOptions().center(latLng).radius(targetDistance)
                .fillColor(fillColor).strokeColor(fillColor).strokeWidth(0f);
        aMap.addCircle(circleOptions);
    }

    @Override
    protected void onPause() {
        // 在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        if (!useGoogleMap && mapView != null) {
            // Skipped before initMap has run, while mapView is still null, and on the Google path.
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        if (!useGoogleMap && mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        if (mapView != null) {
            // Unlike pause and resume, this is not gated by useGoogleMap; mapView is non-null only
            // if initMap ran.
            mapView.onDestroy();
        }
        if (locationTask != null) {
            // Stops the location work started in initPermissionThenMap.
            locationTask.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    private void initGoogleMap() {
        // The container starts hidden. The fragment is attached here and configured once
        // getMapAsync delivers the map.
        findViewById(R.id.fl_gmap).setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = new SupportMapFragment();

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_gmap, mapFragment).commit();

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                // The Google path draws only the target marker, at the same zoom; it adds no range
                // circle and no location listener.
                moveGoogleCamera();
                addGoogleMarker();
            }
        });
    }

    private void moveGoogleCamera() {
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
    }

    private void addGoogleMarker() {
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
        com.google.android.gms.maps.model.BitmapDescriptor descriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory
                .fromResource(R.drawable.app_sign_workshift_location);
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                .position(latLng).icon(descriptor).zIndex(0.0F).draggable(false);
        googleMap.addMarker(markerOptions);
    }
}
