/*
 * Image view that shows the preview frame and passes every touch to the gesture detector that
 * TouchPanel installs; the detector's result becomes the view's return value.
 */
package com.galnovex.projection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class TouchView extends AppCompatImageView {

    public TouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    private GestureDetector gestureDetector = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // setGestureDetector must run before any touch arrives, since the field starts null.
        return gestureDetector.onTouchEvent(event);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
}
