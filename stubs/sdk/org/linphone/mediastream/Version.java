// Stand-in for Linphone mediastreamer2 (Android): Android API level checks.
package org.linphone.mediastream;

import android.os.Build;

public class Version {

    public static final int API09_GINGERBREAD_23 = 9;
    public static final int API11_HONEYCOMB_30 = 11;
    public static final int API14_ICE_CREAM_SANDWICH_40 = 14;
    public static final int API16_JELLY_BEAN_41 = 16;
    public static final int API21_LOLLIPOP_50 = 21;

    public static int sdk() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean sdkAboveOrEqual(int value) {
        return Build.VERSION.SDK_INT >= value;
    }

    public static boolean sdkStrictlyBelow(int value) {
        return Build.VERSION.SDK_INT < value;
    }
}
