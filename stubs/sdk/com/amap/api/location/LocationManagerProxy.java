// Stand-in for the AMap (Gaode) location SDK, older API: requestLocationData on a per-context
// proxy. Fixes come from an AMapLocationClient (see there for where the position comes from);
// a minTime of -1 asks for one fix.
package com.amap.api.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final Context context;
    private final Map<AMapLocationListener, AMapLocationClient> clients = new HashMap<>();

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        removeUpdates(listener);
        AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        if (minTime == -1) {
            option.setOnceLocation(true);
        } else {
            option.setInterval(minTime);
        }
        client.setLocationOption(option);
        client.setLocationListener(listener);
        clients.put(listener, client);
        client.startLocation();
    }

    public void removeUpdates(AMapLocationListener listener) {
        AMapLocationClient client = clients.remove(listener);
        if (client != null) {
            client.onDestroy();
        }
    }

    public void destroy() {
        for (AMapLocationClient client : clients.values()) {
            client.onDestroy();
        }
        clients.clear();
    }
}
