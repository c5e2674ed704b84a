/*
 * A GridView of emoticons that switches to a drag-to-preview mode once setLongClick(true) is
 * called. In that mode it keeps its parent from intercepting, intercepts every event from its own
 * children, and on each move reports the adapter item under the finger to an EmoticonClickListener
 * as a long click. An up or cancel event always reports a click-up and ends the mode. onMeasure
 * lets the grid measure all of its rows, so it can sit inside a scrolling parent.
 */
package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.emoji.interfaces.EmoticonClickListener;

/**
 * 
 * Name: 支持长按、点击监听的GridView
 */
public class LongClickGridView extends GridView {
    private static final String TAG = "LongClickGridView";
    private EmoticonClickListener mEmoticonClickListener;

    public LongClickGridView(Context paramContext) {
        super(paramContext);
    }

    public LongClickGridView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public LongClickGridView(Context paramContext, AttributeSet paramAttributeSet,
                             int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * While true, this grid consumes every touch event itself instead of passing it to GridView.
     */
    private boolean mLongClick = false;
    private long mDownTime = 0;

    /**
     * getParent() must not be null, so call this only while the view is attached; passing true
     * keeps ancestors from taking over the gesture.
     */
    public void setLongClick(boolean longClick) {
        this.mLongClick = longClick;
        if (longClick) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In long-click mode events never reach the cells and go to onTouchEvent instead.
        if (mLongClick)
            return true;

        return super.onInterceptTouchEvent(ev);
    }

    public void setClickListener(EmoticonClickListener listener) {
        mEmoticonClickListener = listener;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Runs before the mode check: up and cancel always report a click-up and clear long-click
        // mode, so those events then go to GridView's own handling.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_UP){
            if (mEmoticonClickListener != null)
                mEmoticonClickListener.onEmoticonClickUp();
            setLongClick(false);
        }
        if (mLongClick) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownTime = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The position is an adapter index under the finger; only indexes inside the
                    // adapter's count are reported, and the same item can be reported on many
                    // moves in a row.
                    int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (position >= 0 && position < getAdapter().getCount()) {
                        YYIMLogger.d(TAG, "position is:" + position);
                        if (mEmoticonClickListener != null)
                            mEmoticonClickListener
                                    .onEmoticonLongClick(getAdapter().getItem(position), 2, false, getChildAt(position));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setLongClick(false);
                    break;
            }
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits within the size bits a MeasureSpec keeps, so AT_MOST with it
        // lets GridView measure all rows instead of one screen's worth.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
