/*
 * Adapts a ViewPager to subclasses that supply page views by real index, and can repeat the real
 * pages loopFactor times. infinite starts false and nothing in this class sets it, so getCount
 * returns the real count. toRealPosition passes positions through unchanged, except that it
 * returns 0 when there are no real pages. Each page is a plain View, and the pager uses that view
 * itself as its key object.
 */
package com.dorrobex.swiper.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 *
 * Pager adapter that can repeat its real pages to allow looping.
 *
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    private final PositionCache positionCache;

    /**
     * When looping, the page count is the real count times this factor. For example, 4 real pages
     * give 200 adapter positions, and position 103 maps to real page 103 % 4 = 3.
     */
    private int loopFactor = 50;
    private boolean infinite;

    public LoopPagerAdapter() {
        positionCache = new PositionCache();
        positionCache.setPageSpan(getPageSpan());
    }

    public abstract View getView(ViewGroup container, View convertView, int position);
    public abstract int getRealCount();

    /**
     * Does nothing: looping stays disabled.
     */
    public final void setAutoLoop(boolean enable) {
    }

    /**
     * Whether pager should be looped infinitely
     */
    private final boolean isInfinite() {
    	return infinite;
    }

    public int getPageSpan() {
    	return 1;
    }

    public final int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        if (!isInfinite()) {
            return position;
        }
        return position % realCount;
    }

    @Override
    public final int getCount() {
        int count = getRealCount();
        // Zero or one real page is never repeated, even when infinite is set.
        if (count <= 1) {
          return count;
        }
        return isInfinite() ? count * loopFactor : count;
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Causes adapter to reload all pages when
        // notifyDataSetChanged is called
        return POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, null,
        						toRealPosition(position));
        // A view that already has a parent is returned without being added again, because
        // ViewGroup.addView rejects a child that still has a parent.
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    	container.removeView((View) object);
    }

    @Override
	public final void notifyDataSetChanged() {
		// The cache is cleared before super notifies the registered data set observers.
		positionCache.clear();
		super.notifyDataSetChanged();
	}

}
