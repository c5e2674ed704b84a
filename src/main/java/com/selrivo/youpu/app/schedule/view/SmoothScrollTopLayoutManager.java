/*
 * A LinearLayoutManager whose smooth scrolls end with the target item aligned to the start of the
 * list. It logs and swallows an IndexOutOfBoundsException thrown during layout.
 * scrollToPositionWithCallback jumps to a position and notifies a listener when that position
 * falls within the last screenful of items.
 */
package com.selrivo.youpu.app.schedule.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class SmoothScrollTopLayoutManager extends LinearLayoutManager {

    public SmoothScrollTopLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The superclass starts its default scroller first; starting TopSmoothScroller then stops
        // that one and replaces it.
        super.smoothScrollToPosition(recyclerView, state, position);
        TopSmoothScroller topSmoothScroller = new TopSmoothScroller(recyclerView.getContext());
        topSmoothScroller.setTargetPosition(position);
        startSmoothScroll(topSmoothScroller);
    }

    /**
     * 更改一下源码，当源码中抛异常时 捕获它
     *
     * @param recycler
     * @param state
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When layout throws, the exception is printed and this layout pass is abandoned
            // instead of crashing.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * 先找到适当位置再scroll
     *
     * @param recyclerView recyclerView
     * @param pos          pos
     * @param listener     回调
     */
    public void scrollToPositionWithCallback(RecyclerView recyclerView, int pos, PositionReachedListener listener) {
        // An offset of 0 requests that pos sit at the top, applied on the next layout.
        scrollToPositionWithOffset(pos, 0);
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            // Child count is the number of attached views from the current layout. The listener
            // fires when pos plus that count reaches the item count: with 30 items and 8 children,
            // pos 22 fires but pos 21 does not.
            int lastPos = getChildCount();
            int lastItem = getItemCount();
            if (lastPos > 0 && lastItem <= pos + lastPos) {
                if (listener != null) {
                    listener.onPositionReached();
                }
            }
        }
    }

    public static class TopSmoothScroller extends LinearSmoothScroller {
        public TopSmoothScroller(Context context){
            super(context);
        }

        // 吸附到起始位置
        @Override
        protected int getVerticalSnapPreference() {
            // -1 is SNAP_TO_START, which aligns the target item with the top edge.
            return -1;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Also snaps to the start for horizontal lists.
            return -1;
        }
    }

    public interface PositionReachedListener {
        void onPositionReached();
    }
}
