// Stand-in for the APICloud engine (UZCoreUtil): engine-wide helpers.
package com.uzmap.pkg.uzcore;

import android.webkit.CookieManager;

public class UZCoreUtil {

    /** Removes every cookie the web views stored. */
    public static void clearCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
