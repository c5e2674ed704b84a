// Stand-in for the AMap navigation SDK's resource context (minified ge): wraps the host's context.
package com.amap.api.col._3n;

import android.content.Context;
import android.content.ContextWrapper;

public class ge extends ContextWrapper {
    public ge(Context base) {
        super(base);
    }
}
