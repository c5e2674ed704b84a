// Stand-in for the AMap (Gaode) location SDK: coordinate helper. Gaode map data covers mainland
// China, Hong Kong, Macao and Taiwan; the check here is that area's bounding box.
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {

    public CoordinateConverter(Context context) {
    }

    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.56 && longitude >= 73.66 && longitude <= 135.05;
    }
}
