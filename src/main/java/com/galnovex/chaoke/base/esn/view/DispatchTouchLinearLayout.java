/*
 * Lets an outside listener see each touch event that reaches this LinearLayout before its children
 * do, and claim it.
 */
package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DispatchTouchLinearLayout extends LinearLayout {

    public DispatchTouchLinearLayout(Context context) {
        super(context);
    }

    public DispatchTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchTouchLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mDispatchTouchEventListener != null) {
            try {
               // If the listener returns true, the event counts as handled and the children never
               // get it; false passes it on to normal dispatch. An exception from either step
               // drops the event by returning false.
               return mDispatchTouchEventListener.dispatchTouchEvent(this, event) ? true :super.dispatchTouchEvent(event);
            }catch (Exception e){
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Null means plain LinearLayout dispatch.
     */
    private DispatchTouchEventListener mDispatchTouchEventListener;

    public void setDispatchTouchEventListener(DispatchTouchEventListener dispatchTouchEventListener) {
        mDispatchTouchEventListener = dispatchTouchEventListener;
    }

    public interface DispatchTouchEventListener {

        boolean dispatchTouchEvent(ViewGroup view, MotionEvent event);
    }
}
