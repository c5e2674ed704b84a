// Stand-in for the AMap navigation SDK's resource loader (minified gf): the SDK's views and
// resources come from the host's own resources here.
package com.amap.api.col._3n;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class gf {
    public static View a(Context context, int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }

    public static Resources b(Context context) {
        return context.getResources();
    }
}
