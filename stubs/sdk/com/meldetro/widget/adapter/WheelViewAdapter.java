// Stand-in for the android-wheel picker library (WheelView): the items a wheel shows.
package com.meldetro.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
