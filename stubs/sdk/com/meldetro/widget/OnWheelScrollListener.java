// Stand-in for the android-wheel picker library (WheelView): told when a drag or fling starts and
// when the wheel has settled.
package com.meldetro.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
