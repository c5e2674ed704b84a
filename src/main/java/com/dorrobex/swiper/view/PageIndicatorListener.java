/*
 * Page-change listener type with no members of its own; PageIndicatorView implements it.
 */
package com.dorrobex.swiper.view;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicatorListener extends ViewPager.OnPageChangeListener {
}
