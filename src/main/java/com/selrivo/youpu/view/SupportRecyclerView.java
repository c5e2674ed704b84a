/*
 * A RecyclerView that swaps visibility with an optional empty view and reports when a touch ends
 * at the bottom of the list. An observer on the current adapter reruns updateEmptyView on full
 * changes, insertions and removals. The first such change also installs this view as its own touch
 * listener. On ACTION_UP, the scroll extent plus offset is compared with the range, and
 * onScrollBottom fires when it reaches it.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SupportRecyclerView extends RecyclerView implements View.OnTouchListener {

    private View emptyView;

    // 滚动到底部的监听
    private OnScrollBottomListener scrollBottomListener;

    /**
     * 构建方法
     */
    public SupportRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only these three notifications refresh the empty view and touch listener.
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onDataChanged();
        }
    };

    /**
     * on data change
     */
    private void onDataChanged() {
        updateEmptyView();
        // The touch listener is set here and not in the constructor, so bottom detection starts
        // only after the adapter reports a change.
        setOnTouchListener(this);
    }

    /**
     * update empty view
     */
    private void updateEmptyView() {
        // Does nothing until both the empty view and the adapter exist. With zero items the empty
        // view shows and the list is GONE; otherwise the reverse.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unregistering from the old adapter keeps its later notifications from toggling
        // visibility for the new one.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Syncs right away, since the observer only hears notifications sent after registration.
        updateEmptyView();
    }

    /**
     * 设置空白视图
     *
     * @param emptyView the view used to show when the adapter data is empty.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * 滚动到底部点击事件的监听
     */
    public void setOnScrollBottomClick(final OnScrollBottomListener listener) {
        this.scrollBottomListener = listener;
    }

    /**
     * 判断是否滚动到底部
     */
    private boolean isAtBottom() {
        // Example: extent 800 plus offset 1200 against range 2000 gives 2000 >= 2000, so the list
        // is at the bottom; with offset 1199 it is not.
        return (this.computeVerticalScrollExtent() + computeVerticalScrollOffset()) >= computeVerticalScrollRange();
    }

    /**
     * 滚动到底部事件的监听
     */
    public interface OnScrollBottomListener {
        //滚动到底部
        void onScrollBottom();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Checked only when the finger lifts. Returning false leaves the event to normal
        // RecyclerView scrolling.
        if (event.getAction() == MotionEvent.ACTION_UP && scrollBottomListener != null) {
            if (this.isAtBottom()) {
                scrollBottomListener.onScrollBottom();
            }
        }
        return false;
    }
}
