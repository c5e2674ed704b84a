// Stand-in for PullToRefresh (com.handmark.pulltorefresh.library): a vertical LinearLayout holding a
// pull header, the refreshable view and a pull footer. Pulling the refreshable view past its start
// (or end) grows the header (or footer); releasing it past the header's height starts a refresh and
// calls the listeners, and onRefreshComplete() closes it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the refreshable view can be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** The finger moves this many pixels for each pixel the header grows. */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    private int mTouchSlop;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    private boolean mScrollingWhileRefreshingEnabled;

    private boolean mExactlyHeight = true;
    private boolean mCanRefreshRefreshableViewSize = true;
    private int mMaxPullHeight;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, createRefreshableView(context, null));
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, createRefreshableView(context, attrs));
    }

    /** For subclasses that have their refreshable view before the layout is built. */
    protected PullToRefreshBase(Context context, T refreshableView) {
        super(context);
        init(context, refreshableView);
    }

    /** Builds the view that is pulled: a list, a scroll view, a web view... */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the header holds the animation view that the app skins (web pages only). */
    protected boolean hasLoadingAnimation() {
        return false;
    }

    /** The refreshable view shows its first item / its top. */
    protected abstract boolean isReadyForPullStart();

    /** The refreshable view shows its last item / its bottom. */
    protected abstract boolean isReadyForPullEnd();

    private void init(Context context, T refreshableView) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = refreshableView;

        mHeaderLayout = new LoadingLayout(context, true, hasLoadingAnimation());
        mFooterLayout = new LoadingLayout(context, false, false);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Views added from XML or code go into the refreshable view when it is a container. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final Mode getMode() {
        return mMode;
    }

    /** The end the running (or last) pull comes from: PULL_FROM_START or PULL_FROM_END. */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setMode(Mode mode) {
        if (mode == mMode) {
            return;
        }
        mMode = mode;
        mCurrentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
        if (!isRefreshing()) {
            setPullOffset(0);
        }
    }

    public final boolean isPullToRefreshEnabled() {
        return mMode != Mode.DISABLED;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    /** Labels of the header and the footer together. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }
        };
    }

    /** Shows the refreshing header and calls the refresh listener, as a pull would. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            mCurrentMode = mMode.permitsPullFromEnd() && !mMode.permitsPullFromStart()
                    ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            setState(State.REFRESHING, doScroll);
        }
    }

    /** Ends the refresh: the header or footer closes. */
    public void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    /**
     * Whether the refreshable view keeps the full height of this layout, so that the header pushes
     * it down instead of shrinking it.
     */
    protected boolean setExactlyHeight() {
        return mExactlyHeight;
    }

    public void setExactlyHeight(boolean exactlyHeight) {
        mExactlyHeight = exactlyHeight;
        requestLayout();
    }

    /** false: the refreshable view's height is left to the layout params from now on. */
    public void setCanRefreshRefreshableViewSize(boolean canRefresh) {
        mCanRefreshRefreshableViewSize = canRefresh;
    }

    /** Largest height in pixels that the header or footer can be pulled to; 0: no limit. */
    public void setMaxHeigt(int maxHeight) {
        mMaxPullHeight = maxHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mCanRefreshRefreshableViewSize && setExactlyHeight() && h > 0) {
            final int height = h;
            // Changing layout params inside a layout pass is not allowed: do it right after.
            post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
                    if (lp.height != height || lp.weight != 0) {
                        lp.height = height;
                        lp.weight = 0;
                        mRefreshableViewWrapper.requestLayout();
                    }
                }
            });
        }
    }

    private boolean isReadyForPull() {
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                mInitialMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                float y = event.getY();
                float dy = y - mLastMotionY;
                float dx = event.getX() - mInitialMotionX;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mLastMotionY = y;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mLastMotionY = y;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mInitialMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                    } else if (isRefreshing()) {
                        setPullOffset(currentLayout().getContentSize());
                    } else {
                        setState(State.RESET, true);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private void pullEvent() {
        float distance = mCurrentMode == Mode.PULL_FROM_END
                ? mInitialMotionY - mLastMotionY : mLastMotionY - mInitialMotionY;
        int value = Math.round(Math.max(distance, 0) / FRICTION);
        if (mMaxPullHeight > 0) {
            value = Math.min(value, mMaxPullHeight);
        }
        setPullOffset(value);
        if (value != 0 && !isRefreshing()) {
            int size = currentLayout().getContentSize();
            if (mState != State.PULL_TO_REFRESH && size >= value) {
                setState(State.PULL_TO_REFRESH, true);
            } else if (mState == State.PULL_TO_REFRESH && size < value) {
                setState(State.RELEASE_TO_REFRESH, true);
            }
        }
    }

    /** Shows the header (pulling from start) or footer (from end) at the given height. */
    private void setPullOffset(int value) {
        boolean end = mCurrentMode == Mode.PULL_FROM_END;
        setLayoutHeight(mHeaderLayout, end ? 0 : value);
        setLayoutHeight(mFooterLayout, end ? value : 0);
    }

    private static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    private void setState(State state, boolean fireEvents) {
        mState = state;
        LoadingLayout layout = currentLayout();
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                setPullOffset(0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                setPullOffset(layout.getContentSize());
                if (fireEvents) {
                    callRefreshListener();
                }
                break;
            default:
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }
}
