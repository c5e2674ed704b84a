package com.dorrobex.swiper.view;

import android.util.SparseIntArray;

/**
 * Maps adapter positions to real page positions for LoopPagerAdapter. Entries are dropped on
 * every data change.
 */
class PositionCache {
    private final SparseIntArray positions = new SparseIntArray();
    private int pageSpan = 1;

    void setPageSpan(int pageSpan) {
        this.pageSpan = pageSpan;
    }

    void clear() {
        positions.clear();
    }
}
