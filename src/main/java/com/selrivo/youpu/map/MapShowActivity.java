/*
 * Shows a single point on a map with a footer address, an optional avatar and extra text, and lets
 * the user hand navigation to an installed map app. All input arrives as one JSON string in the
 * "content" extra, which startWithAddress and startWithInfo build and which init parses into
 * fields before setting up the views. After location permission is granted,
 * MapManager.startLocation gets two callbacks: the first builds the AMap view, the second sets
 * skipMapLifecycle and attaches a Google map fragment. The navigation icon opens NavigateDialog,
 * whose buttons route back to this activity's onClick, which launches the chosen app by URI or
 * opens its store page.
 */
package com.selrivo.youpu.map;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.app.location.amap.AMapLocator;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.MapManager;
import com.selrivo.youpu.vo.MapShowInfo;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.dispatch.PermissionDialogCallBack;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.GPSUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.SystemTool;

import org.json.JSONException;
import org.json.JSONObject;

public class MapShowActivity extends MFragmentActivity2 implements OnClickListener {
    private MapView mapView = null;
    private AMap aMap;
    double latitude = 0;
    double longitude = 0;
    /**
     * Zoom taken from the JSON; it stays 0 if the key is absent, while both starters write a
     * nonzero value (16 by default).
     */
    int zoomLevel = 0;
    String address = "";
    String subAddressText = "";
    boolean showFoot = false;
    /**
     * The three install flags are checked only when showNavi is true. They decide which buttons
     * the navigation sheet shows and whether the icon opens the sheet at all.
     */
    boolean hasBaiduMap = false;
    boolean hasGaodeMap = false;
    /**
     * True unless the JSON holds an isShowNavi key.
     */
    private boolean showNavi = true;
    private TextView addressTitle;
    private TextView subAddressView;
    private View footView;
    private ImageView navIcon;
    private NavigateDialog navigateDialog;
    private boolean hasGoogleMap;
    private String userInfoJson;
    private String extraInfo;
    private TextView extraInfoView;
    private ImageView avatarView;
    /**
     * Set on the Google path so that onPause and onResume leave the AMap view alone.
     */
    private boolean skipMapLifecycle;
    private GoogleMap googleMap;
    private MapManager.LocationReleaser locationTask;

    @Override
    protected void init(final Bundle savedInstanceState) {
        setContentView(com.galnovex.chaoke.base.esn.R.layout.ckp_activity_map_show);
        extraInfoView = findViewById(R.id.extra_info);
        avatarView = findViewById(R.id.avatar);
        addressTitle = (TextView) findViewById(R.id.map_addrees_title);
        subAddressView = (TextView) findViewById(R.id.map_sub_address);
        footView = findViewById(R.id.map_foot);
        navIcon = (ImageView) findViewById(R.id.map_icon);
        navIcon.setOnClickListener(this);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.nav_left_bt) {
                    onBackPressed();
                }
            }
        });

        String content = getIntent().getStringExtra("content");
        try {
            // A parse failure is only logged and leaves every field at its default, so the map
            // then opens at 0,0 with zoom 0.
            JSONObject object = new JSONObject(content);
            // optDouble also parses the string values that startWithAddress writes; a missing key
            // gives NaN.
            longitude = object.optDouble("longitude");
            latitude = object.optDouble("latitude");
            zoomLevel = object.optInt("zoom");
            address = object.optString("addrstr");
            subAddressText = object.optString("subAddress");
            showFoot = object.optBoolean("isShowFoot");
            // Checked with has so that an absent key keeps the default true instead of
            // optBoolean's false.
            if (object.has("isShowNavi")) {
                showNavi = object.optBoolean("isShowNavi");
            }
            // optString returns an empty string for an absent key, and an empty value hides the
            // avatar or the extra-info view below.
            userInfoJson = object.optString("userInfo");
            extraInfo = object.optString("extraInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        footView.setVisibility(showFoot ? View.VISIBLE : View.GONE);
        navIcon.setVisibility(showNavi ? View.VISIBLE : View.GONE);
        if (showNavi) {
            hasBaiduMap = SystemTool.isAvilible(this, "com.baidu.BaiduMap");
            hasGaodeMap = SystemTool.isAvilible(this, "com.autonavi.minimap");
            hasGoogleMap = SystemTool.isAvilible(this, "com.google.android.apps.maps");
        }
        // 设置地址底部文案
        addressTitle.setText(address);
        subAddressView.setText(subAddressText);
        // 加载头像和extraInfo
        loadAvatar();
        if (TextUtils.isEmpty(extraInfo)) {
            extraInfoView.setVisibility(View.GONE);
        } else {
            extraInfoView.setVisibility(View.VISIBLE);
            extraInfoView.setText(extraInfo);
        }

        initPermissionThenMap(savedInstanceState);
    }

    private void loadAvatar() {
        // userInfoJson holds a Gson-serialised MapShowInfo.UserInfo. The IUser adapter exposes its
        // name, id and header to the avatar loader.
        if (!TextUtils.isEmpty(userInfoJson)) {
            avatarView.setVisibility(View.VISIBLE);
            final MapShowInfo.UserInfo user = (MapShowInfo.UserInfo) GsonUtils.toObject(userInfoJson, MapShowInfo.UserInfo.class);
            AvatarBuild avatarBuild = new AvatarBuild(context);
            avatarBuild.build().loadAvatarOnRoute(new IUser() {
                @Override
                public String getName() {
                    return user.getUserName();
                }

                @Override
                public String getId() {
                    return user.getUserId();
                }

                @Override
                public String getIcon() {
                    return user.getHeader();
                }
            }, AvatarType.user, avatarView, false);
        } else {
            avatarView.setVisibility(View.GONE);
        }
    }

    private void initPermissionThenMap(final Bundle savedInstanceState) {
        // Dismissing the permission dialog finishes the activity; if nothing is granted, no map is
        // shown.
        requestPermission(17, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new PermissionDialogCallBack() {
                    @Override
                    public void onPermissionDailogDismiss() {
                        finish();
                    }

                    @Override
                    public void permissionResult(String[] successList, String[] failList) {
                        if (null != successList && successList.length > 0) {
                            // The handle is kept for release in onDestroy.
                            locationTask = MapManager.startLocation(true, new Runnable() {
                                @Override
                                public void run() {
                                    initMap(savedInstanceState);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    skipMapLifecycle = true;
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
        aMap.setMyLocationEnabled(true);
        aMap.setMapLanguage(AMapLocator.getLanguageCode());

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);

        LatLng latLng = new LatLng(latitude, longitude);
        // Jumps to the point without animation, using the zoom straight from the JSON.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        mapView.setDrawingCacheEnabled(true);

        addMarker(latLng);
    }

    private void addMarker(LatLng latLng) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.app_sign_workshift_location);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .icon(bitmapDescriptor).zIndex(0.0f).draggable(false);
        aMap.addMarker(markerOptions);
    }

    @Override
    protected void onPause() {
        // mapView is null until initMap runs and is left alone on the Google path.
        if (!skipMapLifecycle && mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!skipMapLifecycle && mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Not gated by skipMapLifecycle; mapView is non-null only if initMap ran.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationTask != null) {
            locationTask.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // When none of the three apps is installed, the icon shows a prompt whose button searches
        // the app store, instead of opening the sheet.
        if (v.getId() == R.id.map_icon) {
            //弹窗选择地图
            if (!hasBaiduMap && !hasGaodeMap && !hasGoogleMap) {
                new CustomDialog.Builder(context)
                        .setDialogLocation(Gravity.CENTER)
                        .setMessage("请去应用市场安装地图")
                        .setGrivty(Gravity.CENTER)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SystemTool.searchAppStore(MapShowActivity.this, "地图");
                            }
                        }).create().show();
            } else {
                showNavigateDialog();
            }
            return;
        }

        // Each app branch rechecks installation at click time and otherwise opens that app's store
        // page.
        if (v.getId() == R.id.dialog_gaode) {
            //调高德
            if (SystemTool.isAvilible(this, "com.autonavi.minimap")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The address is URI-encoded as the destination name; the coordinates are appended
                // unchanged, along with fixed parameters.
                intent.setData(Uri.parse("androidamap://route?sourceApplication='友空间'&dname="
                        + Uri.encode(address) + "&dlat=" + latitude + "&dlon=" + longitude + "&dev=0&t=2"));
                startActivity(intent);
            } else {
                SystemTool.openAppStore(this, "com.autonavi.minimap");
            }
            return;
        }

        if (v.getId() == R.id.dialog_baidu) {
            //调百度
            if (SystemTool.isAvilible(this, "com.baidu.BaiduMap")) {
                Intent intent = new Intent();
                // The coordinates first pass through GPSUtil.gcj02_To_Bd09, and elements 0 and 1
                // of the result form the destination pair.
                double[] doubles = GPSUtil.gcj02_To_Bd09(latitude, longitude);
                intent.setData(Uri.parse("baidumap://map/direction?destination=" + doubles[0] + "," + doubles[1] + "&mode=driving"));
                startActivity(intent);
            } else {
                SystemTool.openAppStore(this, "com.baidu.BaiduMap");
            }
            return;
        }

        if (v.getId() == R.id.tv_google) {
            if (SystemTool.isAvilible(this, "com.google.android.apps.maps")) {
                // setPackage pins the navigation URI to the Google Maps app.
                Uri mUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                mIntent.setPackage("com.google.android.apps.maps");
                startActivity(mIntent);
            } else {
                SystemTool.openAppStore(this, "com.google.android.apps.maps");
            }
            return;
        }

        if (v.getId() == R.id.dialog_cancel) {
            // navigateDialog is non-null here because the cancel view exists only in its content.
            navigateDialog.dismissDialog();
            return;
        }
    }

    private void showNavigateDialog() {
        // Created on the first tap and reused on later ones.
        if (navigateDialog == null) {
            navigateDialog = new NavigateDialog(this, this);
        }
        navigateDialog.showDialog();
    }

    /**
     * 外部使用api，zoom为0时使用默认缩放级别16
     */
    public static void startWithAddress(Context context, double latitude, double longitude, String address, int zoom) {
        // A zoom of 0 is replaced by 16. Latitude and longitude are stored as strings, which
        // init's optDouble turns back into numbers.
        Intent intent = new Intent(context, MapShowActivity.class);
        Bundle bundle = new Bundle();
        JSONObject object = new JSONObject();
        try {
            object.put("addrstr", address);
            object.put("latitude", String.valueOf(latitude));
            object.put("longitude", String.valueOf(longitude));
            object.put("mapType", 1);
            if (zoom == 0) {
                object.put("zoom", 16);
            } else {
                object.put("zoom", zoom);
            }
            object.put("isShowFoot", true);
            object.put("isShowNavi", true);
        } catch (JSONException e) {
        }
        bundle.putString("content", object.toString());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 新的外部使用api
     */
    public static void startWithInfo(Context context, MapShowInfo info) {
        // A null context makes this a no-op.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MapShowActivity.class);
        Bundle bundle = new Bundle();
        JSONObject object = new JSONObject();
        try {
            object.put("addrstr", info.getAddress());
            object.put("subAddress", info.getSubAddress());
            object.put("latitude", info.getLatitude());
            object.put("longitude", info.getLongitude());
            object.put("mapType", 1);
            object.put("zoom", 16);
            object.put("isShowFoot", true);
            object.put("isShowNavi", info.isNavigation());
            // A null user becomes an empty string, so loadAvatar hides the avatar view.
            object.put("userInfo", info.getUserInfo() == null ? "" : GsonUtils.toJson(info.getUserInfo()));
            // JSONObject.put with a null value removes the key, so missing text arrives as an
            // empty string and the extra-info view is hidden.
            object.put("extraInfo", info.getInfomation());
        } catch (JSONException e) {
        }
        bundle.putString("content", object.toString());
        // NEW_TASK allows starting from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initGoogleMap() {
        // The container is shown only here. The fragment is configured once getMapAsync delivers
        // the map.
        findViewById(R.id.fl_gmap).setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = new SupportMapFragment();

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_gmap, mapFragment).commit();

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                // Zoom buttons are enabled on the Google map, while the AMap view turns them off.
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                moveGoogleCamera();
                addGoogleMarker();

            }
        });
    }

    private void moveGoogleCamera() {
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
    }

    private void addGoogleMarker() {
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
        com.google.android.gms.maps.model.BitmapDescriptor descriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory
                .fromResource(R.drawable.app_sign_workshift_location);
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                .position(latLng).icon(descriptor).zIndex(0.0F).draggable(false);
        googleMap.addMarker(markerOptions);
    }

    /**
     * Bottom action sheet listing the installed map apps. Every button forwards its clicks to the
     * listener passed in, which is the activity.
     */
    class NavigateDialog extends DialogAdapter {
        private OnClickListener clickListener;

        public NavigateDialog(Context context, OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_navigate_map, null);
            TextView gaode = view.findViewById(R.id.dialog_gaode);
            gaode.setOnClickListener(clickListener);
            // Visibility follows the install flags set in init.
            gaode.setVisibility(hasGaodeMap ? View.VISIBLE : View.GONE);
            TextView baidu = view.findViewById(R.id.dialog_baidu);
            baidu.setOnClickListener(clickListener);
            baidu.setVisibility(hasBaiduMap ? View.VISIBLE : View.GONE);
            TextView gMap = view.findViewById(R.id.tv_google);
            gMap.setOnClickListener(clickListener);
            gMap.setVisibility(hasGoogleMap ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);

            return view;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        @Override
        public int getGravity() {
            // Combined with full width and wrapped height, this anchors the sheet at the bottom
            // edge.
            return Gravity.BOTTOM;
        }

        @Override
        public int getHeight() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }
    }
}
