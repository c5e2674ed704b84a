/*
 * Lets the user pick a place for a field check-in from places near their current position. The map
 * takes this activity as its location source, and once location permission is granted a one-shot
 * AMap fix is taken. The first good fix moves the camera and is passed through
 * AMapLocator.convertCoordinate. It then sends a sign-flag request, and the reply's list of places
 * fills the list view. Choosing a row either opens the upload screen or returns the row as the
 * result, depending on the TYPE extra. The search bar hands the current coordinates to a search
 * screen, and the bottom bar locates again.
 */
package com.selrivo.youpu.app.checking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.adapter.LocationListAdapter;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.CheckingSelectLocationBean;
import com.selrivo.youpu.app.checking.bean.SignRefreshDataEvent;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestSignFlag;
import com.selrivo.youpu.app.checking.http.response.ResponseSignFlag;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.sns.im.util.common.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description：外勤位置
 */
public class OutCheckingLocationActivity extends CheckingBaseActivity implements
        AdapterView.OnItemClickListener, LocationSource {

    private MapView mapView;
    private ListView listView;
    private RelativeLayout bottomBar;
    private RelativeLayout searchBar;

    private AMap aMap;

    private AMapLocator locator;
    private AMapLocationClientOption clientOption;
    private OnLocationChangedListener locationChangedListener;
    /**
     * True until the first good fix of a locating round, so only that fix sends the place request.
     * The relocate button sets it back to true.
     */
    private boolean firstLocate = true;
    /**
     * The converted coordinates of the last first fix. Both stay 0.0 until a fix arrives, and the
     * search screen receives whatever they hold.
     */
    private double latitude, longitude;

    private LocationListAdapter adapter;

    /**
     * 1 打开外勤上传界面
     * 其他 返回所选位置
     */
    private int locationType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_outchecking_position);

        // Paired with the unregister in onDestroy; it enables onEventMainThread below.
        EventBus.getDefault().register(this);

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs onCreate and the other lifecycle calls forwarded from the activity. The
        // null checks skip all map work if the layout has no map view.
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }

        setupViews();

        initData();
    }

    private void initData() {
        // Read on every call, including the relocate path; the default of 1 means open the upload
        // screen.
        locationType = getIntent().getIntExtra("TYPE", 1);
        requestPermission(17,
                new String[]{"android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"},
                new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] permissions,
                                                 String[] unGrantedPermission) {
                        // Locating only starts when the callback reports a non-empty permissions
                        // array; otherwise no dialog is shown and nothing happens.
                        if (permissions != null && permissions.length > 0) {
                            showProgressDialog("");
                            startLocation();
                        }
                    }
                });
    }

    /**
     * Sends the coordinates as strings together with the user id; the reply arrives in
     * signFlagCallback.
     */
    private void requestSignFlag(String latitude, String longitude, String skey) {
        RequestSignFlag request = new RequestSignFlag();

        request.setUid(CheckinUserInfo.getUid());
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        request.setSkey(skey);

        CheckingApi.getInstance().requestSignFlag(request, signFlagCallback);
    }

    /**
     * onStart shows the progress dialog and onSuccess dismisses it before it checks the reply. A
     * null or not-OK reply shows the network-disconnected text, flag 0 replaces the adapter's
     * list, and any other flag shows the server message.
     */
    private ResponseCallback<ResponseSignFlag> signFlagCallback = new ResponseCallback<ResponseSignFlag>() {
        @Override
        public void onStart() {
            showProgressDialog("");
        }

        @Override
        public void onSuccess(ResponseSignFlag response) {
            dismissProgressDialog();

            if (null != response && response.isResponseOK()) {
                if (response.flag == 0) {
                    adapter.setData(response.getDataList());
                } else {
                    Toast.makeText(OutCheckingLocationActivity.this,
                            response.getResMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(OutCheckingLocationActivity.this,
                        getResources().getString(R.string.net_disconnect),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    protected void setupViews() {
        listView = (ListView) findViewById(R.id.lv_position);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottombar);
        searchBar = (RelativeLayout) findViewById(R.id.rl_search);
        mapView = (MapView) findViewById(R.id.map);

        // Both bars share one listener that filters rapid repeat taps before onViewClick runs, so
        // a double tap does not start two searches or relocations.
        AntiFastClickListener listening = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                onViewClick(v);
            }
        };

        searchBar.setOnClickListener(listening);
        bottomBar.setOnClickListener(listening);

        initViews();

        setTitleText("位置定位");

        adapter = new LocationListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        if (mapView != null) {
            aMap = mapView.getMap();
        }

        // Registering this activity as the location source and enabling my-location lets the map
        // call activate, which creates the option and starts locating.
        setupMap();
    }

    private void onViewClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.rl_search:
                Intent searchIntent = new Intent(this,
                        CheckingSearchActivity.class);
                // Passes the last converted coordinates and the same TYPE on to the search screen.
                searchIntent.putExtra("longitude", longitude);
                searchIntent.putExtra("latitude", latitude);
                searchIntent.putExtra("TYPE", locationType);
                startActivity(searchIntent);
                break;

            case R.id.rl_bottombar:// 重新定位
                // Stops any running fix and rearms firstLocate so that the next fix sends a new
                // place request. It then repeats the permission check, which starts locating
                // again.
                showProgressDialog("");
                stopLocation();
                firstLocate = true;
                initData();
                break;
        }
    }

    /**
     * EventBus calls this on the main thread; an event with isFinish set closes this screen.
     */
    public void onEventMainThread(SignRefreshDataEvent event) {
        if (event.isFinish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (mapView != null) {
            mapView.onDestroy();
        }

        // The locator is created lazily, so it may not exist yet.
        if (locator != null) {
            locator.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }

        // Locating stops whenever the activity leaves the front; onResume only resumes the map and
        // does not start locating again.
        stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Ignores taps while the adapter has no data. The position indexes the adapter's list
        // directly, and the chosen bean goes under LOCATION in both branches.
        List<CheckingSelectLocationBean> locationList = adapter.getData();

        if (null != locationList && locationList.size() > 0) {
            Intent intent = new Intent(OutCheckingLocationActivity.this,
                    OutCheckingUploadingActivity.class);
            intent.putExtra("LOCATION", locationList.get(position));
            // TYPE 1 opens the upload screen with the place; any other value returns the place to
            // the caller with RESULT_OK. The screen finishes in both cases.
            if (locationType == 1) {
                startActivity(intent);
            } else {
                setResult(Activity.RESULT_OK, intent);
            }

            finish();
        }
    }

    private void setupMap() {
        if (aMap != null) {
            aMap.setLocationSource(this);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);
            aMap.setMapLanguage(AMapLocator.getLanguageCode());
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Keeps the map's listener so that fixes can be handed back to the map; deactivate clears
        // it.
        locationChangedListener = listener;

        createLocationOption();

        startLocation();
    }

    /**
     * Asks for a single fix without cached positions, so each round yields a fresh position.
     */
    private void createLocationOption() {
        clientOption = new AmapLocationOption();
        clientOption.setLocationCacheEnable(false);
        clientOption.setOnceLocation(true);
    }

    private void startLocation() {
        // The locator and its listener are made once and reused. Later calls only start the
        // locator, and it keeps the option it was first initialised with.
        if (locator == null) {
            locator = new AMapLocator();
            locator.init(this, clientOption, new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // An error code of 0 marks a good fix. A null location or any other code
                    // dismisses the dialog and shows the locate-failed text.
                    if (location != null && location.getErrorCode() == 0) {
                        if (locationChangedListener != null) {
                            locationChangedListener.onLocationChanged(location);

                            // Centres the map on the fix at zoom level 16, with no tilt or
                            // bearing.
                            CameraUpdate update = CameraUpdateFactory
                                    .newCameraPosition(new CameraPosition(
                                            new LatLng(location.getLatitude(),
                                                    location.getLongitude()), 16,
                                            0, 0));
                            if (aMap != null) {
                                aMap.moveCamera(update);
                            }
                        }

                        if (firstLocate) {
                            firstLocate = false;
                            double converted[] = AMapLocator.convertCoordinate(location
                                    .getLatitude(), location.getLongitude());
                            // If convertCoordinate returns null, no place request is sent and the
                            // stored coordinates keep their old values. Because firstLocate is
                            // already false, only relocating tries again.
                            if (converted != null) {
                                latitude = converted[0];
                                longitude = converted[1];
                                requestSignFlag("" + latitude, "" + longitude, "");
                            }
                        }

                        // Stopped after each good fix, in addition to the option's single-fix
                        // setting.
                        stopLocation();
                    } else {
                        dismissProgressDialog();
                        ToastUtil.showShort(OutCheckingLocationActivity.this, getString(R.string.locate_fail));
                    }
                }
            });
        }
        locator.start();
    }

    private void stopLocation() {
        if (locator != null) {
            locator.stop();
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        stopLocation();
    }

}
