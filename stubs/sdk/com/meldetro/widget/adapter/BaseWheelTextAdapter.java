// Stand-in for the android-wheel picker library (WheelView): an adapter of text items inflated from
// a layout, the item at currentIndex in the larger text size. It keeps the text views it made, so
// callers can restyle them (getItemViews).
package com.meldetro.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class BaseWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    private final int itemResource;
    private final int itemTextResource;
    private int currentIndex;
    private final int maxTextSize;
    private final int minTextSize;
    private final ArrayList<View> itemViews = new ArrayList<>();

    protected BaseWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                   int currentIndex, int maxTextSize, int minTextSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) return null;
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = itemTextResource == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResource);
        text.setText(getItemText(index));
        text.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
        if (!itemViews.contains(text)) {
            itemViews.add(text);
        }
        return view;
    }

    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
