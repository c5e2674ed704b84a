package com.galnovex.uap.um.core;

/**
 * Called when the UMActivity it was added to is destroyed.
 */
public interface OnDestroyListener {
    void onDestroy();
}
