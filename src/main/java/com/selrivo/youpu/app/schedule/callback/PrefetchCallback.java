package com.selrivo.youpu.app.schedule.callback;

/**
 * Told when a prefetch of more schedule rows has finished, so the list may ask again.
 */
public interface PrefetchCallback extends VoidCallback {
}
