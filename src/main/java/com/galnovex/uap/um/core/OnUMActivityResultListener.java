package com.galnovex.uap.um.core;

import android.content.Intent;

/**
 * Receives the result of an activity started from a UMActivity.
 */
public interface OnUMActivityResultListener {
    void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data);
}
