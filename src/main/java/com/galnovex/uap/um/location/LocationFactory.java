package com.galnovex.uap.um.location;

import android.content.Context;

/**
 * 定位服务的实现：高德定位
 */
public class LocationFactory {

    public static LocationProcessor getProcessor(Context ctx) {
        return new AMapLocProcessor(ctx);
    }
}
