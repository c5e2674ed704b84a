/*
 * Builds and takes apart URL strings as plain text: appending query parameters, adding a scheme,
 * taking an attachment id from a path and reading one query value. Every method is static and
 * keeps no state. The appenders never encode keys or values, so callers must pass text that is
 * already valid in a URL.
 */
package com.galnovex.sns.im.util.message;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class UrlUtils {
    public UrlUtils(){

    }

    /**
     * Appends each entry as key=value, with '?' before the first parameter when the URL has none
     * yet and '&' after that. For example, "a/b" with x=1 and y=2 gives "a/b?x=1&y=2", in the
     * map's iteration order; a null map returns the URL unchanged.
     */
    public static String plusExtendUrlParam(String urlPcakage,Map<String,String> params){
        if(params != null) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                urlPcakage = urlPcakage + (urlPcakage.contains("?")?"&":"?") + key + "=" + (String) entry.getValue();
            }
        }

        return urlPcakage;
    }

    /**
     * Appends one parameter whose value is a JSON array, so name ids with {"1","2"} adds
     * ?ids=["1","2"]. A null array leaves the URL unchanged, and a JSON failure returns null
     * instead of a URL.
     */
    public static String plusExtendUrlParam(String urlPcakage, String paramName, String[] paramValues) {
        if(paramValues != null) {
            urlPcakage = urlPcakage + (urlPcakage.contains("?")?"&":"?") + paramName + "=";
            try {
                JSONStringer body = new JSONStringer();
                body.array();

                for(int i = 0; i < paramValues.length; ++i) {
                    body.value(paramValues[i]);
                }

                body.endArray();
                urlPcakage = urlPcakage + body.toString();
            } catch (JSONException e) {
                return null;
            }
        }

        return urlPcakage;
    }

    public static String plusProtal(String url) {
        if(TextUtils.isEmpty(url)) {
            return "";
        } else if(!url.startsWith("http") && !url.startsWith("https")) {
            url = "http://" + url;
        }

        return url;
    }

    public static String getViewFileOnlineAttachid(String viewfileUrl) {
        try {
            URI uri = new URI(viewfileUrl);
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return viewfileUrl;
            }
            path = path.substring(1);
            return path;
        } catch (URISyntaxException e) {
            // not a valid URI: fall back to the original string
        }
        return viewfileUrl;
    }

    public static String getParam(String url,String paramName){
        try {
            // URL.getQuery returns null when there is no query part, which routes to the second
            // branch. A malformed URL throws, and the catch ends in an empty string.
            String queryStr = new URL(url).getQuery();
            if (queryStr != null) {
                String[] params = queryStr.split("&");
                for (String param : params) {
                    String[] pair = param.split("=");
                    // Only exact key=value pairs match here, so "a=" or "a=b=c" are skipped.
                    if (pair.length == 2 && TextUtils.equals(pair[0], paramName)) {
                        return pair[1];
                    }
                }
            }else {
                // Takes everything after the first '?', or the whole string when there is none,
                // because indexOf gives -1 and substring(0) is the full text.
                queryStr=url.substring(url.indexOf("?")+1);
                String[] params = queryStr.split("&");
                for (String param : params) {
                    String[] pair = param.split("=");
                    if (TextUtils.equals(paramName, pair[0])) {
                        return pair[1];
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }



}
