// Stand-in for the AMap navigation SDK's navigator (minified a, one per process): no engine runs
// here; it keeps the engine type (1 GPS, 2 emulated) and the navigation type that views ask for.
package com.amap.api.navi;

import android.content.Context;

public class a_2 {
    private static a_2 instance;

    private int engineType = 1;
    private int naviType;

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** The navigation type: 0 none, 1 GPS, 2 emulated. */
    public int h() {
        return naviType;
    }

    /** The engine type. */
    public int i() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }
}
