/*
 * Contract for running a named plugin with parameters, delivering its result to an ObjectCallback,
 * and forwarding Activity results.
 */
package com.galnovex.ai.xiaoyoulibrary.callback;

import android.content.Context;
import android.content.Intent;

public interface ActivityBridge {
    void invokePlugin(Context ctx, String name, Object params, ObjectCallback callback);

    // Activity 回调
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
