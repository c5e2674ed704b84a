// Stand-in for the android-wheel picker library (WheelView): told when the current item changes.
package com.meldetro.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
