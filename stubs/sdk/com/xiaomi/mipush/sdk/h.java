// Stand-in for the Xiaomi MiPush SDK, minified MiPushClient: o(context) gives the registration id,
// a(context, appId, appKey) registers, g(context) unregisters. This device has no MiPush service:
// there is never a registration id and registering does nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class h {

    public static String o(Context context) {
        return null;
    }

    public static void a(Context context, String appId, String appKey) {
    }

    public static void g(Context context) {
    }
}
