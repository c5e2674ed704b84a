package com.dorrobex.deepengine.apiadapt;

/**
 * Told when a frame group shows another frame.
 */
public interface PageListener {

    void onPageSelected(int position, String pageName);
}
