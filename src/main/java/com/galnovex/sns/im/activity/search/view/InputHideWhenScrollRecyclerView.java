/*
 * RecyclerView that closes the soft keyboard whenever the user drags across it, so the keyboard
 * stops covering results while the list is scrolled.
 */
package com.galnovex.sns.im.activity.search.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.log.YYIMLogger;

public class InputHideWhenScrollRecyclerView extends RecyclerView {

    private static final String TAG = "InputHideWhenScrollRecyclerView";
    public InputHideWhenScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public InputHideWhenScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InputHideWhenScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only logs; scroll handling itself is left to RecyclerView.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        YYIMLogger.d(TAG, "InputHideWhenScrollRecyclerView onScrollChanged");
        super.onScrollChanged(l, t, oldl, oldt);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The hide runs on each ACTION_MOVE, not just the first, and the cast means this view must
        // be created with an Activity context.
        if (e.getAction() == MotionEvent.ACTION_MOVE){
            YYIMLogger.d(TAG, "InputHideWhenScrollRecyclerView scrolled");
            Activity activity = (Activity) getContext();
            Util.hideInputMethod(activity);
        }
        // Always delegates afterwards so normal drag scrolling still happens.
        return super.onTouchEvent(e);
    }
}
