// Stand-in for the AMap navigation SDK's base of a drawn route: the map and path it draws, the
// traffic textures (by default plain colours), the start and limit/ban/incident markers, and the
// public calls a host makes (add to map, remove, destroy, traffic on or off). The drawing itself is
// the subclass's.
package com.amap.api.navi.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.amap.api.col.common.ResourceUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.NavigateArrow;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRouteOverlay {
    protected Context naviContext;
    protected Resources resources;
    protected AMap aMap;
    protected AMapNaviPath path;
    protected RouteOverlayOptions options;

    protected PolylineOptions polylineOptions;
    protected Polyline polyline;
    protected List<Polyline> polylines = new ArrayList<Polyline>();
    protected List<Marker> markers = new ArrayList<Marker>();
    protected NaviMarkerOverlay markerOverlay;
    protected NavigateArrow arrowOverlay;

    protected BitmapDescriptor unknownTrafficTexture;
    protected BitmapDescriptor smoothTrafficTexture;
    protected BitmapDescriptor slowTrafficTexture;
    protected BitmapDescriptor jamTrafficTexture;
    protected BitmapDescriptor veryJamTrafficTexture;
    protected BitmapDescriptor fairWayTexture;
    protected BitmapDescriptor passRouteTexture;
    protected BitmapDescriptor arrowTexture;

    protected float lineWidth = 40;
    protected boolean arrow3D = true;
    protected int arrowColor = 0xFF4A90E2;
    protected int arrowSideColor = 0xFF2F6CB8;

    protected boolean addedToMap;
    protected boolean showTraffic = true;
    protected boolean footPrintEnabled = true;
    protected boolean startMarkerVisible = true;
    protected boolean markersVisible = true;
    protected boolean naviRangeEnabled;
    protected int displayState;
    protected AMapNaviLocation lastLocation;

    protected void init2(Context context, AMap amap, AMapNaviPath aMapNaviPath) {
        naviContext = context;
        resources = ResourceUtils.getResources(context);
        aMap = amap;
        path = aMapNaviPath;
        unknownTrafficTexture = texture(0xFF537EDC);
        smoothTrafficTexture = texture(0xFF00BA1F);
        slowTrafficTexture = texture(0xFFFFBA00);
        jamTrafficTexture = texture(0xFFF31D20);
        veryJamTrafficTexture = texture(0xFFA8090B);
        fairWayTexture = texture(0xFF8E8E8E);
        passRouteTexture = texture(0xFFB0B0B0);
        arrowTexture = texture(0xFFFFFFFF);
        markerOverlay = new NaviMarkerOverlay(context, amap);
    }

    private static BitmapDescriptor texture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    public void addToMap() {
        addedToMap = true;
        addToMap2();
    }

    public void removeFromMap() {
        addedToMap = false;
        removeFromMap2();
    }

    public void destroy() {
        destroy2();
    }

    public void setTrafficLine(boolean showTraffic) {
        this.showTraffic = showTraffic;
        if (addedToMap) {
            addToMap2();
        }
    }

    public void setStartMarkerVisible(boolean visible) {
        startMarkerVisible = visible;
        for (Marker marker : markers) {
            marker.setVisible(visible);
        }
    }

    public void setTrafficMarkersVisible(boolean visible) {
        markersVisible = visible;
        if (markerOverlay != null) {
            markerOverlay.setMarkersVisible(visible);
        }
    }

    /** Hides or shows the drawn route: 0 shown, 1 hidden. */
    protected void applyDisplayState(int state) {
        displayState = state;
        if (polyline != null) {
            polyline.setVisible(state == 0);
        }
    }

    protected void refreshBaseOverlays() {
    }

    protected void refreshBaseExtras() {
    }

    protected void removeBaseOverlays() {
        if (arrowOverlay != null) {
            arrowOverlay.remove();
            arrowOverlay = null;
        }
        if (markerOverlay != null) {
            markerOverlay.clearMarkers();
        }
    }

    public void resetRange() {
        lastLocation = null;
    }

    public abstract void setRouteOptions(RouteOverlayOptions options);

    public abstract void addToMap2();

    public abstract void removeFromMap2();

    public abstract void destroy2();

    public abstract void setFootPrintEnabled(boolean footPrintEnabled);

    public abstract void setZIndex(int zIndex);

    public abstract void updateLocation(AMapNaviLocation location);

    public abstract void setNaviRangeEnabled(boolean enabled);

    public abstract List<String> getPolylineIds();
}
