/*
 * A CheckBox whose toggle can be vetoed: each toggle first asks the registered listener, and a
 * true answer leaves the checked state unchanged.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class InterceptCheckBox extends CheckBox {

    public InterceptCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnInterceptListener {
        /**
         * Return true to block the pending toggle; with no listener, or on false, the normal
         * toggle runs.
         */
        boolean intercept();
    }

    private OnInterceptListener interceptListener;

    @Override
    public void toggle() {
        if (interceptListener == null || !interceptListener.intercept()) {
            super.toggle();
        }
    }

    public void setOnInterceptListener(OnInterceptListener
                                                     listener) {
        interceptListener = listener;
    }
}
