/*
 * A pull-to-refresh list with an automatic top refresh. A TopAutoRefreshHeader is added as a list
 * header, and a scroll listener wraps an optional child listener. When the content nearly fits on
 * screen, the listener switches to manual pull-from-start mode. Otherwise it disables pulling and,
 * once scrolling stops at the top, shows the header and calls OnTopRefreshListener.
 * isAutoRefreshing allows one callback until onTopRefreshFinished or onRefreshComplete clears it.
 */
package com.galnovex.sns.im.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;

public class TopAutoRefreshListView extends PullToRefreshListView {
    private static final String TAG = "TopAutoRefreshListView";
    private static final int MIN_HEIGHT_REFRESH_VIEW_LOADING = 5;
    private AbsListView.OnScrollListener mChildScrollListener;
    private TopAutoRefreshHeader mHeaderLayout;
    private OnTopRefreshListener mOnTopRefreshListener;
    /**
     * isTopEnable is driven by onScroll. scrollStateChanged becomes true after the first scroll
     * state change, so the header is not shown before any scrolling.
     */
    private boolean isTopEnable = false;
    private boolean isAutoRefreshing = false;
    private boolean isRefreshEnable = true;
    private boolean scrollStateChanged = false;

    public TopAutoRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public TopAutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopAutoRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context);
    }

    public void setOnTopRefreshListener(OnTopRefreshListener listener){
        mOnTopRefreshListener = listener;
    }

    public void setChildScrollListener(AbsListView.OnScrollListener listener){
        mChildScrollListener = listener;
    }

    /**
     * Also ends an auto refresh and stops the header animation. The header height is only
     * collapsed later by setTopRefreshEnable.
     */
    public void onRefreshComplete(){
        super.onRefreshComplete();
        onTopRefreshFinished();
        setAutoLoadingVisibility(GONE);
    }

    public void setTopRefreshEnable(boolean enable) {
        isTopEnable = enable;
        if (isTopEnable && scrollStateChanged) {
            mHeaderLayout.show();
        } else {
            mHeaderLayout.hide();
        }
    }

    /**
     * The flag changes at once, so the scroll handlers stop immediately, while the header and mode
     * changes run on the main thread. Passing true only sets the flag, and the next onScroll
     * restores the mode.
     */
    public void setRefreshEnable(final boolean enable){
        isRefreshEnable = enable;
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!enable) {
                    onTopRefreshFinished();
                    setTopRefreshEnable(false);
                    setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
    }

    public void onTopRefreshFinished() {
        isAutoRefreshing = false;
    }

    @Override
    protected boolean setExactlyHeight() {
        return false;
    }

    private void init(Context context) {
        mHeaderLayout = new TopAutoRefreshHeader(context);
        // Collapsed before it is added, so the header starts at 0 height.
        mHeaderLayout.hide();
        getRefreshableView().addHeaderView(mHeaderLayout);
        // This replaces any scroll listener on the inner list, so outside code must use
        // setChildScrollListener. The child listener is always called first, even when auto
        // refresh is off.
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mChildScrollListener != null) {
                    mChildScrollListener.onScrollStateChanged(view, scrollState);
                }
                scrollStateChanged = true;
                if (!isTopEnable || !isRefreshEnable || closeAutoRefresh()) {
                    return;
                }
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Counts as reaching the top when the first visible position is 0, or when it
                    // is 1 and the second visible child sits more than 5 px down. A top of 12 px
                    // triggers, while 3 px does not.
                    if (view.getFirstVisiblePosition() == 0 || (view.getFirstVisiblePosition() == 1 && view.getChildAt(1).getTop() > MIN_HEIGHT_REFRESH_VIEW_LOADING)) {
                        mHeaderLayout.show();
                        if (mOnTopRefreshListener != null && !isAutoRefreshing) {
                            isAutoRefreshing = true;
                            mOnTopRefreshListener.onTopRefresh();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mChildScrollListener != null) {
                    mChildScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (!isRefreshEnable || closeAutoRefresh()) {
                    return;
                }
                // The counts include header views. For example, 9 visible of 10 total selects pull
                // mode with auto refresh off, while 8 of 10 disables pulling and turns auto
                // refresh on.
                if (visibleItemCount + 1 >= totalItemCount) {
                    if (getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    setTopRefreshEnable(false);
                } else {
                    if (getMode() != PullToRefreshBase.Mode.DISABLED) {
                        setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    setTopRefreshEnable(true);
                }
            }
        });
    }

    /**
     * Only starts or stops the animation, leaving the header height alone.
     */
    public void setAutoLoadingVisibility(int visibility) {
        if (mHeaderLayout != null) {
            mHeaderLayout.setRotateImageVisibility(visibility);
        }
    }

    public interface OnTopRefreshListener {
        void onTopRefresh();
    }

    // Auto refresh is turned off on API level 25.
    private boolean closeAutoRefresh() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

}
