// Stand-in for the iFlytek MSC speech SDK: builds the path string of an engine resource file
// ("fo|file:///android_asset/...", "fo|path" or "fo|res:id").
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

    public enum RESOURCE_TYPE {
        assets, res, path
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        switch (type) {
            case assets:
                return "fo|file:///android_asset/" + path;
            case res:
                return "fo|res:" + path;
            default:
                return "fo|" + path;
        }
    }
}
