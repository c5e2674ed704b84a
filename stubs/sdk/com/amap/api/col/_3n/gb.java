// Stand-in for the AMap navigation SDK's helpers (minified gb): the Activity behind a context,
// distances between coordinates and the map's LatLng of a navigation coordinate.
package com.amap.api.col._3n;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

public class gb {
    public static Activity c(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Distance in metres on the sphere. */
    public static float a(NaviLatLng from, NaviLatLng to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * 6371000.0 * Math.asin(Math.sqrt(h)));
    }

    public static LatLng a(NaviLatLng latLng, boolean check) {
        return new LatLng(latLng.getLatitude(), latLng.getLongitude(), check);
    }
}
