// Stand-in for the AMap navigation SDK's resource access: the host's resources.
package com.amap.api.col.common;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {
    public static Resources getResources(Context context) {
        return context.getResources();
    }
}
