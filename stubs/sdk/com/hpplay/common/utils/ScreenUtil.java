// Stand-in for the Lelink (hpplay) cast SDK's screen helper: reads the status bar height from the
// system "status_bar_height" dimension.
package com.hpplay.common.utils;

import android.app.Activity;

public class ScreenUtil {

    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
