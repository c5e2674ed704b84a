// Stand-in for the AMap navigation SDK's day/night clock (minified fz): night from 19:00 to 7:00.
package com.amap.api.col._3n;

import java.util.Calendar;

public class fz {
    public static boolean a() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 19 || hour < 7;
    }
}
