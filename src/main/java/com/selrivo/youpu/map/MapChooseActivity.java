/*
 * Lets the user pick a place on a map and hands it back to the caller as an activity result. Once
 * location permission is granted, MapManager.startLocation gets two callbacks: one builds the AMap
 * screen (map, search box and nearby-address list), and the other switches to googleMode and opens
 * the Google Places autocomplete screen. In the AMap path, the map's location source feeds fixes
 * into handleLocation. Reverse geocoding and keyword POI search both fill the shared poiItems
 * list, which the adapter draws with check marks from checkedStates. selectedPoi holds the current
 * choice, and finishWithResult packs it into the result Intent. The searching flag decides whether
 * map drags re-geocode and whether a chosen item gets a dropped marker or the fixed center pin.
 */
package com.selrivo.youpu.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.app.location.google.GoogleLocationManager;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.MapManager;
import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.dispatch.PermissionDialogCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.ArrayList;
import java.util.List;

public class MapChooseActivity extends MFragmentActivity2 implements
        AMapLocationListener,
        LocationSource,
        PoiSearch.OnPoiSearchListener {

    private final String TAG = "MapChooseActivity";
    private MapView mapView = null;
    private AMap aMap = null;
    private OnLocationChangedListener locationListener;// 用于监听定位结果变化
    /**
     * Created lazily by startLocation and reused. It is stopped after the first good fix and in
     * onPause, and destroyed in deactivate and onDestroy.
     */
    private AMapLocator locationClient;
    /**
     * Starting or last fixed position, taken from intent extras, the saved per-user location or a
     * live fix. Keyword searches start only when it is non-null, and geocodeCurrent
     * reverse-geocodes it.
     */
    private AMapLocation currentLocation;
    /**
     * Built once by getLocationOption and reused for every locator start.
     */
    private AMapLocationClientOption locationOption;

    private PoiSearch poiSearch;
    private GeocodeSearch geocodeSearch;

    private NavBar navBar;
    private ListView addressList;
    private TextView addressText;
    private ProgressBar progressBar;
    private TextView locateButton;

    /**
     * True while the search box holds a keyword. While set, map touches do not reverse-geocode,
     * handleLocation keeps the camera and results where they are, and a selected item is shown
     * with a dropped marker instead of the center pin.
     */
    private boolean searching;
    private View searchLayout;
    private View clearButton;
    private EditText searchEdit;
    private View centerMarkerView;
    private Button cancelSearchButton;
    /**
     * Set on every text change, including programmatic clears. The next handleLocation or
     * onPoiSearched consumes it to drop the old selection once new results arrive.
     */
    private boolean textEdited;
    /**
     * Read from the "option_mode" extra, with a default of 1. It picks the nav bar texts, whether
     * keywords are highlighted (18), and which result extras are returned (16 returns only the
     * snippet).
     */
    private int optionMode;
    private MapAddressAdapter addressAdapter;
    /**
     * Checked state keyed by list position, read by the adapter. selectItem leaves exactly one
     * position true.
     */
    private SparseBooleanArray checkedStates;

    /**
     * Read from the "option_radius" extra in activate, where 0 means no limit. It is the
     * reverse-geocode radius (200 is used when it is 0) and the largest distance the first POI
     * search result may lie from currentLocation.
     */
    private int searchRadius;
    /**
     * Current choice returned by finishWithResult. It is null until an item is selected or after
     * new results clear it.
     */
    private PoiItem selectedPoi;
    /**
     * List shared by reverse geocoding, POI search and Places autocomplete. The adapter is given
     * this same list through setData, and showNoResult and searchPlaces clear it in place.
     */
    private List<PoiItem> poiItems;

    /**
     * Marker dropped at a search result. At most one is kept, because selectItem removes the old
     * one before adding or hiding.
     */
    private Marker selectedMarker;

    /**
     * A single click handler shared by the nav bar and the buttons, dispatched by view id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.nav_right_tv) {
                // The right nav action returns the current selection, or shows a toast if none is
                // chosen.
                finishWithResult();
            } else if (id == R.id.iv_clear) {
                searchEdit.setText("");
            } else if (id == R.id.btn_cancel_search) {
                // Clearing the text runs the watcher, which resets searching. Relocating
                // afterwards therefore re-centers and reverse-geocodes as a normal, non-search
                // pick.
                searchEdit.setText("");
                navBar.setTitle("");
                searchEdit.clearFocus();
                InputMethodUtil.hideInputMethod(MapChooseActivity.this);
                relocate();
            } else if (id == R.id.getthis) {
                // Same reset as cancel, but focus and keyboard are left as they are.
                searchEdit.getText().clear();
                navBar.setTitle("");
                relocate();
            }
        }
    };
    /**
     * Handle returned by MapManager.startLocation, released in onDestroy.
     */
    private MapManager.LocationReleaser mapInitTask;
    private GoogleMap googleMap;
    private Location googleLocation;
    private GoogleLocationManager placesHelper;
    /**
     * Set when the Google callback runs. It switches searchPoi to Places, turns off auto-select in
     * refreshList, and skips the AMap cleanup in onDestroy.
     */
    private boolean googleMode;

    @Override
    protected void init(final Bundle savedState) {
        // Nothing is built until permission is granted. If the permission dialog is dismissed,
        // requestLocationPermission finishes the activity.
        requestLocationPermission(new ICallback() {
            @Override
            public void onResult(Object o) {
                initMap(savedState);
            }
        });
    }

    private void initMap(final Bundle savedState) {
        // The first callback builds the AMap screen, and the second switches to the Google Places
        // flow.
        mapInitTask = MapManager.startLocation(true, new Runnable() {
            @Override
            public void run() {
                // If the Google flow ran first, its autocomplete screen (request code 3) is closed
                // and the activity falls back to AMap.
                if (googleMode) {
                    finishActivity(3);
                    googleMode = false;
                }
                setContentView(R.layout.ckp_activity_map_main);
                navBar = (NavBar) MapChooseActivity.this.findViewById(com.galnovex.chaoke.base.esn.R.id.nav_bar);
                navBar.setRightMode(NavBar.RightMode.TEXT);

                searchLayout = findViewById(com.galnovex.chaoke.base.esn.R.id.ll_search);
                searchEdit = (EditText) findViewById(com.galnovex.chaoke.base.esn.R.id.et_search);
                cancelSearchButton = (Button) findViewById(com.galnovex.chaoke.base.esn.R.id.btn_cancel_search);
                clearButton = findViewById(R.id.iv_clear);
                addressText = (TextView) findViewById(com.galnovex.chaoke.base.esn.R.id.showAddr);
                progressBar = (ProgressBar) findViewById(com.galnovex.chaoke.base.esn.R.id.progressBar);
                locateButton = (TextView) findViewById(com.galnovex.chaoke.base.esn.R.id.getthis);
                addressList = (ListView) findViewById(com.galnovex.chaoke.base.esn.R.id.list);

                mapView = (MapView) findViewById(com.galnovex.chaoke.base.esn.R.id.bmapsView);
                centerMarkerView = findViewById(com.galnovex.chaoke.base.esn.R.id.iv_center);
                // MapView must receive onCreate with the saved state before getMap is used. The
                // lifecycle methods below forward the other events while mapView is non-null.
                mapView.onCreate(savedState);
                mapView.setLongClickable(true);
                mapView.setClickable(true);
                mapView.setVisibility(View.VISIBLE);

                // Order matters. setupMap creates aMap, which setListeners uses, and setupMode
                // creates addressAdapter, which the search listeners and geocoder callbacks use.
                setupMap();
                setupMode();
                setListeners();
                setupSearchListeners();
                setupGeocoder();
            }
        }, new Runnable() {
            @Override
            public void run() {
                googleMode = true;
                startPlaceAutocomplete();
            }
        }, null);

    }

    private void setupMap() {
        aMap = mapView.getMap();
        // With the source set, turning on my-location on the next line makes the map call
        // activate() with its listener.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMapLanguage(AMapLocator.getLanguageCode());

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_my_location_icon)));// 设置小蓝点的图标
        myLocationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(2);
        aMap.getUiSettings().setScaleControlsEnabled(true);
    }

    private void setupMode() {
        // Default mode is 1 when the caller passes no extra.
        optionMode = getIntent().getIntExtra("option_mode", 1);
        if (optionMode == 1) {
            searchLayout.setVisibility(View.VISIBLE);
            navBar.setRightText(getString(com.galnovex.chaoke.base.esn.R.string.send));
            navBar.setRightText(true, getResources().getColor(R.color.color_fa4f52));
        } else if (optionMode == 16) {
            navBar.setRightText(getString(com.galnovex.chaoke.base.esn.R.string.confirm));
            navBar.setLeftText(getString(com.galnovex.chaoke.base.esn.R.string.cancel));
            navBar.setLeftMode(NavBar.LeftMode.TEXT);
            navBar.setTitle("");

            searchLayout.setVisibility(View.VISIBLE);
        } else if (optionMode == 65536) {
            searchLayout.setVisibility(View.VISIBLE);
            navBar.setRightText(getString(com.galnovex.chaoke.base.esn.R.string.feed_map_choose));
        } else if (optionMode == 18) {
            searchLayout.setVisibility(View.VISIBLE);
            navBar.setRightText(getString(com.galnovex.chaoke.base.esn.R.string.feed_map_choose));
        } else {
            navBar.setRightText(getString(com.galnovex.chaoke.base.esn.R.string.feed_map_choose));
        }

        // Selection state and adapter are created fresh each time the AMap screen is built.
        checkedStates = new SparseBooleanArray();
        addressAdapter = new MapAddressAdapter(context,
                R.layout.ckp_map_address_items);

        // Only mode 18 colours the typed keyword inside result titles.
        if (optionMode == 18) {
            addressAdapter.setHighlight(true);
        }
        addressList.setAdapter(addressAdapter);
    }

    private void setListeners() {
        navBar.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        cancelSearchButton.setOnClickListener(clickListener);
        locateButton.setOnClickListener(clickListener);
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only on finger lift, and only outside search mode, the point under the fixed
                // center pin is reverse-geocoded, so dragging the map picks a new spot.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && !searching) {
                    LatLng latLng = aMap.getCameraPosition().target;
                    reverseGeocode(latLng);
                }
            }
        });
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tapped row also moves the camera to that place.
                selectItem(position, true);
            }
        });
    }

    /**
     * Marks one row as checked, makes it selectedPoi, shows its title and optionally moves the
     * camera to it at zoom 16. For example, tapping row 2 of 5 search results moves the camera
     * there and drops a marker. Outside search mode the center pin marks the spot instead.
     */
    private void selectItem(int position, boolean needMoveCamera) {
        // Clears keys 0 through size minus one before the new position is set.
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.put(i, false);
        }
        checkedStates.put(position, true);
        addressAdapter.notifyDataSetChanged();
        // A position outside the list, or a null list, clears the selection. The title then stays
        // unchanged and the method returns before any camera or marker work.
        if (poiItems != null && position < poiItems.size() && position >= 0) {
            selectedPoi = poiItems.get(position);
        } else {
            selectedPoi = null;
        }
        if (selectedPoi != null && StringUtil.isNotEmptyOrNull(selectedPoi.getTitle())) {
            navBar.setTitle(selectedPoi.getTitle());
        }
        if (selectedPoi == null || selectedPoi.getLatLonPoint() == null) {
            return;
        }
        LatLonPoint latLonPoint = selectedPoi.getLatLonPoint();
        LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        if (needMoveCamera) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM));
        }
        // Search results are not under the center pin, so the pin is hidden and a marker is placed
        // at the result.
        if (searching) {
            centerMarkerView.setVisibility(View.GONE);
            if (selectedMarker != null) {
                selectedMarker.remove();
                selectedMarker = null;
            }
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.app_sign_workshift_location)));
            selectedMarker = aMap.addMarker(markerOption);
        } else {
            // In normal mode the place sits under the center pin, so any leftover marker is
            // removed.
            centerMarkerView.setVisibility(View.VISIBLE);
            if (selectedMarker != null) {
                selectedMarker.remove();
                selectedMarker = null;
            }
        }
    }

    private void setupSearchListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit marks the next result set as new.
                textEdited = true;
                String text = searchEdit.getText().toString();
                // Empty text leaves search mode and empties the list, but does not reload nearby
                // places by itself.
                if (TextUtils.isEmpty(text)) {
                    clearButton.setVisibility(View.GONE);
                    searching = false;
                    addressAdapter.setKeyword("");
                    addressAdapter.clear();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Without a position there is nothing to search near yet. The clear button
                    // shows, but no request is sent.
                    if (currentLocation == null) {
                        return;
                    }

                    searching = true;
                    addressAdapter.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    // A search runs on every keystroke, and each answer arrives later in
                    // onPoiSearched.
                    searchPoi(text);
                    addressAdapter.setKeyword(text);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search action or a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Util.hideInputMethod(MapChooseActivity.this);
                    String text = v.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        searching = true;
                        if (currentLocation == null) {
                            return true;
                        }
                        // The address line shows the fetching text until results replace it.
                        addressText.setText(R.string.fetching_location);
                        addressAdapter.clear();
                        progressBar.setVisibility(View.VISIBLE);
                        searchPoi(text);
                        addressAdapter.setKeyword(text);
                    }
                    // Returns true to consume the action, so the editor does no default handling.
                    return true;
                }
                return false;
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears the list and hides the pin, ready for keyword results.
                if (hasFocus) {
                    addressAdapter.clear();
                    centerMarkerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupGeocoder() {
        // In googleMode no AMap geocoder is created.
        if (googleMode) {
            return;
        }
        AMapLocator.applyServiceLanguage();
        geocodeSearch = new GeocodeSearch(MapChooseActivity.this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                progressBar.setVisibility(View.GONE);
                // 1000 is the only code treated as success, and any other code is shown raw in a
                // toast.
                if (rCode == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        // Nearby POIs are present because reverseGeocode asks for extensions
                        // "all".
                        poiItems = result.getRegeocodeAddress().getPois();

                        // The prefixes are stripped in order. For example, "ProvCityDistTownMain
                        // St 8" with province "Prov", city "City", district "Dist" and township
                        // "Town" becomes "Main St 8".
                        String addres = result.getRegeocodeAddress().getFormatAddress();
                        if (!TextUtils.isEmpty(addres)) {
                            addres = trimPrefix(addres, result.getRegeocodeAddress().getProvince());
                            addres = trimPrefix(addres, result.getRegeocodeAddress().getCity());
                            addres = trimPrefix(addres, result.getRegeocodeAddress().getDistrict());
                            addres = trimPrefix(addres, result.getRegeocodeAddress().getTownship());

                        }
                        // The snippet is street plus number when a street exists, otherwise
                        // district followed by township, otherwise township alone. For example, no
                        // street, district "Dist" and township "Town" give "DistTown".
                        String snippet = "";
                        StreetNumber streetNumber = result.getRegeocodeAddress().getStreetNumber();
                        if (streetNumber != null && !TextUtils.isEmpty(streetNumber.getStreet())) {
                            snippet = streetNumber.getStreet()
                                    + (null == streetNumber.getNumber() ? "" : streetNumber.getNumber());
                        }
                        if (TextUtils.isEmpty(snippet)) {
                            if (!TextUtils.isEmpty(result.getRegeocodeAddress().getDistrict())) {
                                snippet = result.getRegeocodeAddress().getDistrict();
                            }
                            if (TextUtils.isEmpty(snippet)) {
                                if (!TextUtils.isEmpty(result.getRegeocodeAddress().getTownship())) {
                                    snippet = result.getRegeocodeAddress().getTownship();
                                }
                            } else {
                                if (!TextUtils.isEmpty(result.getRegeocodeAddress().getTownship())) {
                                    snippet += result.getRegeocodeAddress().getTownship();
                                }
                            }
                        }
                        // A synthetic entry for the exact queried point, with an id taken from the
                        // result's hash code and the trimmed address as its title.
                        PoiItem currentItem = new PoiItem(String.valueOf(result.hashCode()),
                                result.getRegeocodeQuery().getPoint(),
                                addres,
                                snippet);
                        if (poiItems == null) {
                            poiItems = new ArrayList<>();
                        }
                        // Inserting at index 0 makes the exact point the item auto-selected by
                        // refreshList(false, true). The camera is not moved, because it is already
                        // there.
                        poiItems.add(0, currentItem);
                        refreshList(false, true);
                    } else {
                        ToastUtil.showShortToast(MapChooseActivity.this, R.string.reverse_geo_code_ex);
                    }
                } else {
                    ToastUtil.showShortToast(MapChooseActivity.this, String.valueOf(rCode));
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                // Forward geocoding is never requested here, so this only hides the spinner.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes addressPart from the front of addres only when it is non-empty, is a prefix and is
     * not the whole string, so the result is never emptied. For example, ("CityRoad 5", "City")
     * gives "Road 5", while ("City", "City") stays "City".
     */
    private static String trimPrefix(String addres, String addressPart) {
        if (!TextUtils.isEmpty(addressPart)
                && addres.startsWith(addressPart)
                && !TextUtils.equals(addres, addressPart)) {
            addres = StringUtils.substring(addres, addressPart.length(), addres.length());
        }
        return addres;
    }

    /**
     * The map calls this with its listener. Caller-given coordinates become a cached fix and are
     * reverse-geocoded, and no live fix is requested. Otherwise the saved per-user location is
     * shown as a cached start, and then a live fix is requested after permission.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        searchRadius = getIntent().getIntExtra("option_radius", 0);
        double latitude = getIntent().getDoubleExtra("extra_latitude", 0);
        double longitude = getIntent().getDoubleExtra("extra_longitude", 0);
        // A zero in either coordinate counts as absent, because 0 is the extra's default.
        if (latitude != 0 && longitude != 0 && !Double.isNaN(latitude) && !Double.isNaN(longitude)) {
            Location location = new Location("");
            location.setLongitude(longitude);
            location.setLatitude(latitude);
            currentLocation = new AMapLocation(location);
            handleLocation(currentLocation, true);
            geocodeCurrent();
        } else {
            String lastLocationKey = getLastLocationKey();
            String lastLocation = SharedPreferencesUtil.getString(this, lastLocationKey, null);
            if (!TextUtils.isEmpty(lastLocation)) {
                // The stored value is longitude, then "_", then latitude, as written by
                // handleLocation. Parts that do not parse become 0.
                String[] split = lastLocation.split("_");
                if (split != null && split.length >= 2) {
                    Location location = new Location("");
                    double lng = StringUtil.parseDouble(split[0], 0);
                    double lat = StringUtil.parseDouble(split[1], 0);

                    location.setLongitude(lng);
                    location.setLatitude(lat);
                    currentLocation = new AMapLocation(location);
                    handleLocation(currentLocation, true);
                }
            }
            checkPermissionAndLocate();
        }
    }

    @Override
    public void deactivate() {
        // Dropping the listener makes later fixes in onLocationChanged only show the failure
        // toast.
        locationListener = null;
        if (locationClient != null) {
            locationClient.destroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        EsnLogger.i(TAG, String.format("onLocationChanged:%s", amapLocation), true);

        // A missing listener, a null fix or any non-zero error code only shows a toast.
        if (locationListener == null || amapLocation == null || amapLocation.getErrorCode() != 0) {
            ToastUtil.showShortToast(this, getString(R.string.locate_fail));
            return;
        }

        locationListener.onLocationChanged(amapLocation);
        // One fix per start: the client is stopped once a good fix is handed on.
        locationClient.stop();
        handleLocation(amapLocation, false);
    }

    /**
     * In search mode it redraws the current results and clears checks, but keeps currentLocation
     * and the camera. Otherwise it adopts the fix, clears the selection and moves the camera. Live
     * fixes are also reverse-geocoded and saved, while cached ones are only shown.
     */
    private void handleLocation(AMapLocation amapLocation, boolean isCache) {
        progressBar.setVisibility(View.GONE);
        addressText.setText(amapLocation.getAddress());
        if (searching) {
            if (textEdited) {
                selectedPoi = null;
                textEdited = false;
            }
            resetCheckedStates();
            refreshList(true, true);
            return;
        }

        // Replacing currentLocation only outside search mode keeps the search's city code and
        // distance reference stable.
        currentLocation = amapLocation;
        selectedPoi = null;
        resetCheckedStates();
        refreshList(true, true);

        moveCameraTo(amapLocation, !isCache);
        if (!isCache) {
            // Saved as "longitude_latitude", the format activate parses.
            SharedPreferencesUtil.saveString(this, getLastLocationKey(),
                    amapLocation.getLongitude() + "_" + amapLocation.getLatitude());
        }
    }

    @NonNull
    private String getLastLocationKey() {
        // Keyed by user id, so each user gets back their own last position.
        String userId = String.valueOf(UserInfoManager.getInstance().getMuserId());
        return userId + "_AMAP_LAST_LOCATION";
    }

    private AMapLocationClientOption getLocationOption() {
        if (locationOption == null) {
            locationOption = new AmapLocationOption();
            // High accuracy, no cached fixes, 500 ms interval, though the client is stopped after
            // the first good fix.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setLocationCacheEnable(false);
            locationOption.setInterval(500);
        }
        return locationOption;
    }

    private void checkPermissionAndLocate() {
        requestLocationPermission(new ICallback() {
            @Override
            public void onResult(Object o) {
                startLocation();
            }
        });
    }

    private void startLocation() {
        // The client is created once. Later calls only restart it.
        if (locationClient == null) {
            locationClient = new AMapLocator();
            // 设置定位参数
            locationClient.init(MapChooseActivity.this, getLocationOption(), this);
        }
        locationClient.start();
    }

    /**
     * Zoom level used by every camera move in this screen.
     */
    private static final int MAP_ZOOM = 16;

    /**
     * In googleMode it asks Places for predictions near the camera center. Otherwise it sends an
     * async AMap keyword query limited to the current city code, using an empty code when no
     * position is known. Each call replaces the previous PoiSearch.
     */
    public void searchPoi(String key) {
        if (googleMode) {
            searchPlaces(key, googleMap.getCameraPosition().target);
        } else {
            centerMarkerView.setVisibility(View.GONE);
            String cityCode = currentLocation == null ? "" : currentLocation.getCityCode();
            PoiSearch.Query query = new PoiSearch.Query(key, "", cityCode);
            poiSearch = new PoiSearch(MapChooseActivity.this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * The first result must lie within searchRadius of currentLocation when a radius is set. For
     * example, with a radius of 500 and a first hit 800 m away, a toast is shown and the current
     * spot is reverse-geocoded instead. Results that pass replace the list, with nothing
     * auto-selected.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rcode) {
        progressBar.setVisibility(View.GONE);
        if (rcode == 1000) {
            if (poiResult == null) {
                showNoResult();
                return;
            }

            List<PoiItem> tmpPoiItems = poiResult.getPois();
            if (tmpPoiItems == null || tmpPoiItems.size() <= 0) {
                showNoResult();
                return;
            }

            PoiItem first = tmpPoiItems.get(0);
            // Straight-line distance in meters between the first hit and the current position,
            // truncated to an int.
            int distance = (int) AMapUtils.calculateLineDistance(new LatLng(first.getLatLonPoint().getLatitude(),
                            first.getLatLonPoint().getLongitude()),
                    new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            if (searchRadius > 0 && distance > searchRadius) {
                ToastUtil.showShortToast(this, R.string.not_found_result);
                geocodeCurrent();
                return;
            }

            addressText.setText(first.getTitle());
            poiItems = tmpPoiItems;
            // Re-centers the my-location dot on currentLocation.
            locationListener.onLocationChanged(currentLocation);
            if (textEdited) {
                selectedPoi = null;
                textEdited = false;
            }
            resetCheckedStates();
            // selectFirst is false, so the user must pick a keyword result before confirming.
            refreshList(true, false);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {
        if (rcode == 1000) {
            if (poiItem == null) {
                ToastUtil.showShortToast(this, getString(R.string.not_found_result));
            } else {
                ToastUtil.showShortToast(this, poiItem.getSnippet());
            }
        } else {
            ToastUtil.showShortToast(getApplicationContext(), String.valueOf(rcode));
        }
    }

    /**
     * A null or empty list leaves the adapter showing what it had. Otherwise the shared list is
     * handed over, and in AMap mode with selectFirst the first row is selected without moving the
     * camera.
     */
    private void refreshList(boolean needRefresh, boolean selectFirst) {
        if (poiItems == null || !(poiItems.size() > 0)) {
            return;
        }
        addressAdapter.setData(poiItems);
        if (!googleMode && selectFirst) {
            selectItem(0, false);
        }
    }

    /**
     * Clears the shared list in place, so the adapter holding the same list redraws as empty.
     */
    public void showNoResult() {
        if (poiItems != null) {
            poiItems.clear();
        }
        addressAdapter.notifyDataSetChanged();
        ToastUtil.showToast(getApplicationContext(),
                getString(com.galnovex.chaoke.base.esn.R.string.schedule_result_no_this_place));
    }

    @Override
    protected void onResume() {
        // mapView stays null until permission is granted and the AMap screen is built.
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        // Stops location updates while the screen is not visible.
        if (locationClient != null) {
            locationClient.stop();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // AMap objects exist only in the AMap flow, so cleanup is skipped in googleMode.
        if (!googleMode) {
            if (locationClient != null) {
                locationClient.destroy();
                locationClient = null;
            }
            if (mapInitTask != null) {
                mapInitTask.release();
            }

            if (aMap != null) {
                aMap.setMyLocationEnabled(false);
            }
            if (mapView != null) {
                mapView.onDestroy();
                mapView = null;
            }
            if (geocodeSearch != null) {
                geocodeSearch.setOnGeocodeSearchListener(null);
                geocodeSearch = null;
            }
        }
        super.onDestroy();
    }

    @Override
    protected void setStatusBar() {
    }

    /**
     * Needs a selection. Mode 16 returns only the snippet as "extra_curr_addr". Other modes return
     * title, coordinates and snippet, and add the camera zoom only when an AMap is showing.
     */
    private void finishWithResult() {
        if (selectedPoi == null) {
            ToastUtil.showShortToast(this, R.string.not_select_position);
            return;
        }
        Intent data = new Intent();
        if (optionMode == 16) {
            data.putExtra("extra_curr_addr", selectedPoi.getSnippet());
        } else {
            data.putExtra("addrstr", selectedPoi.getTitle());
            data.putExtra("latitude", selectedPoi.getLatLonPoint().getLatitude());
            data.putExtra("longitude", selectedPoi.getLatLonPoint().getLongitude());
            if (!googleMode) {
                data.putExtra("zoom", aMap.getCameraPosition().zoom);
            }
            data.putExtra("subAddress", selectedPoi.getSnippet());
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Centers the map at zoom 16 and, when asked, reverse-geocodes currentLocation to reload
     * nearby places.
     */
    private void moveCameraTo(AMapLocation amapLocation, boolean needReverseGeocode) {
        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM));
        if (needReverseGeocode) {
            geocodeCurrent();
        }
    }

    private void geocodeCurrent() {
        // Nothing happens before any position is known.
        if (currentLocation != null) {
            reverseGeocode(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        }
    }

    /**
     * Shows the fetching state, clears the list and asks AMap for the address and nearby POIs of
     * the point. The radius is 200 when searchRadius is 0, otherwise searchRadius. The answer
     * arrives in the geocoder callback.
     */
    public void reverseGeocode(LatLng latlon) {
        addressText.setText(R.string.fetching_location);
        if (addressAdapter != null) {
            addressAdapter.clear();
        }
        progressBar.setVisibility(View.VISIBLE);

        LatLonPoint latLonPoint = new LatLonPoint(latlon.latitude, latlon.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint,
                searchRadius == 0 ? 200 : searchRadius, GeocodeSearch.AMAP);
        query.setExtensions("all");// 逆地理编码结果包含周边的poi信息

        // The geocoder is created lazily if this runs before setupGeocoder.
        if (geocodeSearch == null) {
            setupGeocoder();
        }
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Draws one PoiItem per row, with a check mark from checkedStates and, when highlighting is
     * on, the keyword coloured inside the title.
     */
    class MapAddressAdapter extends CommonAdapter {
        private String searchKeyword;
        private boolean highlightMatch;

        public MapAddressAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        public void setKeyword(String searchKeyword) {
            this.searchKeyword = searchKeyword;
        }

        public void setHighlight(boolean highlight) {
            this.highlightMatch = highlight;
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            bindItem(helper, (PoiItem) item, position);
        }

        public void bindItem(ViewHolder helper, PoiItem item, int position) {
            // Positions never set read as unchecked.
            boolean checked = checkedStates.get(position);
            ImageView imageView = (ImageView) helper.getView(com.galnovex.chaoke.base.esn.R.id.choose_address);
            if (checked) {
                imageView.setImageResource(R.drawable.icon_check_mark);
            } else {
                imageView.setImageResource(0);
            }
            if (highlightMatch && !TextUtils.isEmpty(item.getTitle()) && searchKeyword != null) {
                // Only the first case-sensitive match is coloured. For example, keyword "Gate" in
                // "North Gate" colours characters 6 to 10.
                int startPos = item.getTitle().indexOf(searchKeyword);
                int endPos = startPos + searchKeyword.length();
                if (startPos > -1) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(item.getTitle());
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(0, 147, 255));
                    ssb.setSpan(span, startPos, endPos,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.map_name, ssb);
                } else {
                    helper.setText(R.id.map_name, item.getTitle());
                }
            } else {
                helper.setText(R.id.map_name, item.getTitle());
            }
            // The second line is hidden for items without a snippet.
            if (TextUtils.isEmpty(item.getSnippet())) {
                helper.getView(R.id.map_addrees).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.map_addrees).setVisibility(View.VISIBLE);
                helper.setText(R.id.map_addrees, item.getSnippet());
            }
        }
    }

    /**
     * Sets false for every position of the current list. A null list leaves the states as they
     * are.
     */
    private void resetCheckedStates() {
        if (poiItems == null) {
            return;
        }
        for (int i = 0; i < poiItems.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    /**
     * After permission, Google mode moves to the last known device location and refreshes nearby
     * places. AMap mode re-centers and reverse-geocodes the known position, or starts a live fix
     * if there is none.
     */
    private void relocate() {
        requestLocationPermission(new ICallback() {
            @Override
            public void onResult(Object o) {
                if (googleMode) {
                    getMyLocation(null);
                    refreshPlaces();
                } else {
                    if (currentLocation != null) {
                        moveCameraTo(currentLocation, true);
                    } else {
                        startLocation();
                    }
                }
            }
        });
    }

    /**
     * The dialog's only button closes it and finishes the activity.
     */
    private void showPermissionDialog() {
        new CustomDialog.Builder(MapChooseActivity.this)
                .setTitle(R.string.permission_title)
                .setMessage(getString(BaseResourceIds.StringResources.permission_map_message))
                .setGrivty(3)
                .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {
                    @Override
                    public void onValidClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }

    /**
     * Without fine location permission it shows the dialog that finishes the screen. Otherwise it
     * turns on the Google map's location layer and asks the fused provider for the last known
     * location.
     */
    public void getMyLocation(View v) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(MapChooseActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog();
        } else {
            googleMap.setMyLocationEnabled(true);
            Task<Location> locationResult = LocationServices.getFusedLocationProviderClient(MapChooseActivity.this)
                    .getLastLocation();
            locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                }
            });

            locationResult.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    MLog.i(TAG, "getMyLocation onFailure e=" + e);
                }
            });
            locationResult.addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    googleLocation = location;
                    // The last known location can be null, and then the camera stays where it is.
                    if (googleLocation != null) {
                        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(googleLocation.getLatitude(),
                                googleLocation.getLongitude());
                        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM));
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The places helper exists only in the Google flow, so it is connected and disconnected
        // with the activity's start and stop.
        if (placesHelper != null) {
            placesHelper.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (placesHelper != null) {
            placesHelper.disconnect();
        }
    }

    /**
     * Opens the full-screen Places picker under request code 3. If Play services are missing or
     * need repair, the activity finishes.
     */
    private void startPlaceAutocomplete() {
        PlaceAutocomplete.IntentBuilder builder = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN);
        try {
            Intent intent = builder.build(this);
            startActivityForResult(intent, 3);
        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the Places picker started in startPlaceAutocomplete.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                com.google.android.gms.maps.model.LatLng latLng = place.getLatLng();
                // The picked place is turned into a PoiItem so finishWithResult can return it like
                // an AMap choice.
                selectedPoi = new PoiItem(place.getId(), new LatLonPoint(latLng.latitude, latLng.longitude), place.getName().toString(), place.getAddress().toString());
                // Read again because setupMode may never have run in the Google flow.
                optionMode = getIntent().getIntExtra("option_mode", 1);
                finishWithResult();
            } else if (googleMode) {
                finish();
            }
        }
    }

    public void refreshPlaces() {
        // Asks the helper to load places around the device.
        placesHelper.fetchCurrentPlaces();
    }

    /**
     * Fills the shared list from Places predictions. The begin callback empties it, and each place
     * is appended and the list redrawn on the UI thread.
     */
    private void searchPlaces(String key, com.google.android.gms.maps.model.LatLng cameraCenter) {
        placesHelper.autoComplete(key, cameraCenter, new GoogleLocationManager.AutoCompleteListener() {
            @Override
            public void onAutoCompleteBegin() {
                if (poiItems == null) {
                    poiItems = new ArrayList<>();
                } else {
                    poiItems.clear();
                }
            }

            @Override
            public void onAutoCompleteGetPlace(PoiItem place) {
                if (poiItems != null) {
                    poiItems.add(place);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshList(true, false);
                    }
                });
            }

            @Override
            public void onGetPlacePhoto(Bitmap bitmap) {

            }

            @Override
            public boolean onGetPredictions(AutocompletePredictionBuffer predictions) {
                return false;
            }
        });
    }

    /**
     * Asks for fine and coarse location under request code 17. Dismissing the permission dialog
     * finishes the activity, and the callback runs when at least one permission is granted.
     */
    private void requestLocationPermission(final ICallback onGranted) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        requestPermission(17,
                permissions,
                new PermissionDialogCallBack() {
                    @Override
                    public void onPermissionDailogDismiss() {
                        finish();
                    }

                    @Override
                    public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                        if (grantedPermissions != null && grantedPermissions.length > 0 && onGranted != null) {
                            onGranted.onResult(null);
                        }
                    }
                });
    }
}
