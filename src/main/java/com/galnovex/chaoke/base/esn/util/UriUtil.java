package com.galnovex.chaoke.base.esn.util;

import android.net.Uri;

/**
 * 地址解析
 */
public class UriUtil {

    /**
     * scheme://host[:port]
     */
    public static String getSchemeAndHost(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        String result = uri.getScheme() + "://" + uri.getHost();
        return uri.getPort() > 0 ? result + ":" + uri.getPort() : result;
    }
}
