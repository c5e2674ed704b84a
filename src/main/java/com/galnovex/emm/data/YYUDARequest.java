package com.galnovex.emm.data;

/**
 * Request helpers of the data accessors.
 */
public class YYUDARequest {

    /**
     * Undoes the escaped ':' and '/' of a url taken from a request configuration, e.g.
     * "http%3A%2F%2Fhost%2Fa" gives "http://host/a".
     */
    public static String urlReplace(String url) {
        if (url == null) {
            return null;
        }
        return url.replace("%3A", ":").replace("%3a", ":").replace("%2F", "/").replace("%2f", "/");
    }
}
