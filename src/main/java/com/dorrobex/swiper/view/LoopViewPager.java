/*
 * Wraps ViewPager so outside code works in real page positions. getCurrentItem and every
 * page-change callback pass through toRealPosition, and setCurrentItem goes through mapPosition.
 * The constructor registers one internal dispatcher with the base ViewPager. The overridden add,
 * remove and clear listener methods work on a private list that the dispatcher forwards to.
 * Setting a LoopPagerAdapter attaches a data observer that calls recenter. canLoop returns false,
 * so mapPosition and recenter return at their first check.
 */
package com.dorrobex.swiper.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPager extends ViewPager {

    private DataSetObserver dataObserver;
    private List<ViewPager.OnPageChangeListener> pageListeners;
    
    /**
     * Holds the real count that recenter records after its first jump; while it is non-zero,
     * recenter does not move the pager again.
     */
    private int initializedSize = 0;
    
    private boolean looping;
    private LoopPagerAdapter loopAdapter;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dataObserver = new DataSetObserver() {

            @Override
            public void onChanged() {
                recenter();
            }
        };
        // pageChangeDispatcher is a field initializer, so it is already assigned when the
        // constructor body runs. It is added through super because this class's
        // addOnPageChangeListener only fills pageListeners.
        super.addOnPageChangeListener(pageChangeDispatcher);
    }

    private boolean canLoop() {
    	return false;
    }

    /**
     * Turns a requested real position into the nearest adapter position by adding the signed real
     * distance to the current adapter item. With 5 real pages and the pager at item 102 (real 2),
     * asking for 4 gives 102 + 2 = 104, and asking for 0 gives 102 - 2 = 100. A distance larger
     * than the offscreen page limit raises the limit to the real count.
     */
    private int mapPosition(int position) {
        if (loopAdapter == null || !canLoop()) {
            return position;
        }
        int realCount = loopAdapter.getRealCount();
        if (realCount <= 0) {
            return position;
        }
        int curr = super.getCurrentItem();
        int real = toRealPosition(curr);
        int dist;
        if (position > real) {
            dist = (position - real) % realCount;
        } else {
            dist = -((real - position) % realCount);
        }
        int limit = super.getOffscreenPageLimit();
        if (Math.abs(dist) > limit) {
        	if (limit != realCount) {
				setOffscreenPageLimit(realCount);
        	}
        }
        return curr + dist;
    }

    private void recenter() {
        if (loopAdapter == null || !canLoop()) {
            return;
        }
        int realCount = loopAdapter.getRealCount();
        // Runs once, and only for more than one real page. It jumps without animation to the
        // middle item, rounded down to a multiple of the real count, so that item shows real page
        // 0; with 200 items and 4 real pages that is item 100.
        if (initializedSize == 0 && realCount > 1) {
        	int count = loopAdapter.getCount();
        	int posn = count / 2;
        	super.setCurrentItem(posn - (posn % realCount), false);
        	initializedSize = realCount;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeDispatcher = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageListeners == null) {
                return;
            }

            // Listeners receive real positions, not adapter positions.
            int dispatchPosition = toRealPosition(position);
            for (int i = 0, n = pageListeners.size(); i < n; i++) {
                ViewPager.OnPageChangeListener listener = pageListeners.get(i);
                if (listener != null) {
                    listener.onPageScrolled(dispatchPosition, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pageListeners == null) {
                return;
            }

            int dispatchPosition = toRealPosition(position);
            for (int i = 0, n = pageListeners.size(); i < n; i++) {
                ViewPager.OnPageChangeListener listener = pageListeners.get(i);
                if (listener != null) {
                    listener.onPageSelected(dispatchPosition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageListeners == null) {
                return;
            }

            for (int i = 0, n = pageListeners.size(); i < n; i++) {
                ViewPager.OnPageChangeListener listener = pageListeners.get(i);
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        }

    };

    public final int toRealPosition(int position) {
        return loopAdapter != null ? loopAdapter.toRealPosition(position) : position;
    }

    public final void scrollToNext() {
    	// Must be called only after an adapter is set. Works in adapter positions and wraps to 0
    	// after the last one: with 3 items, item 2 advances to item 0.
    	PagerAdapter adapter = getAdapter();
		int count = adapter.getCount();
		if (count <= 1) return;
		int posn = super.getCurrentItem();
		if (++posn >= count) {
			posn = 0;
		}
		// Calls super directly so that mapPosition does not remap the adapter position.
		super.setCurrentItem(posn);
    }
    
    public final void setLooping(boolean enable) {
    	// setAutoLoop is final with an empty body, so this call only changes what isLooping
    	// reports.
    	if (looping != enable) {
    		looping = enable;
    		if (loopAdapter != null) {
    			loopAdapter.setAutoLoop(enable);
    		}
    	}
    }

    public final boolean isLooping() {
    	return looping;
    }

    @Override
    public final void setCurrentItem(int item) {
        item = mapPosition(item);
        super.setCurrentItem(item);
    }

    @Override
    public final void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof LoopPagerAdapter) {
            if (loopAdapter != null) {
                // The observer moves from the old loop adapter to the new one, so changes in the
                // old adapter no longer trigger recenter.
                loopAdapter.unregisterDataSetObserver(dataObserver);
            }
            this.loopAdapter = (LoopPagerAdapter) adapter;
            if (this.loopAdapter != null) {
            	if (canLoop()) {
            		this.loopAdapter.setAutoLoop(canLoop());
            	}
                this.loopAdapter.registerDataSetObserver(dataObserver);
            }
            super.setAdapter(adapter);
            this.recenter();
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        item = mapPosition(item);
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public final void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageListeners == null) {
            pageListeners = new ArrayList<>();
        }
        pageListeners.add(listener);
    }

    @Override
    public final void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageListeners != null) {
            pageListeners.remove(listener);
        }
    }

    @Override
    public final void clearOnPageChangeListeners() {
        // Only the outside listeners are cleared; the internal dispatcher stays registered with
        // the base ViewPager.
        if (pageListeners != null) {
            pageListeners.clear();
        }
    }

    @Override
    public final int getCurrentItem() {
        return toRealPosition(super.getCurrentItem());
    }
}
