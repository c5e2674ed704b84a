package com.galnovex.uap.um.control;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 地图页（高德地图）：extras 给出 latitude、longitude 时以该点为中心并标出，标记的标题为 title
 * （没有时用 address）；没有坐标时显示我的位置
 */
public class UMMapActivity extends Activity {
    private static final float DEFAULT_ZOOM = 16f;

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = new MapView(this);
        mapView.onCreate(savedInstanceState);
        setContentView(mapView);

        AMap map = mapView.getMap();
        Bundle extras = getIntent().getExtras();
        LatLng point = extras == null ? null : parsePoint(extras.getString("latitude"), extras.getString("longitude"));
        if (point != null) {
            String title = extras.getString("title");
            if (TextUtils.isEmpty(title)) {
                title = extras.getString("address");
            }
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, DEFAULT_ZOOM));
            map.addMarker(new MarkerOptions().position(point).title(title));
        } else {
            map.setMyLocationEnabled(true);
        }
    }

    private static LatLng parsePoint(String latitude, String longitude) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
