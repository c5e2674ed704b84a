package com.dorrobex.view.component.widget.touch;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A view's single OnTouchListener that passes each event to all listeners added to it. The event
 * is consumed when any of them consumes it.
 */
public class TouchDispatcher implements View.OnTouchListener {
    private final List<View.OnTouchListener> listeners = new ArrayList<>();

    public void add(View.OnTouchListener listener) {
        listeners.add(listener);
    }

    public boolean contains(Class<? extends View.OnTouchListener> type) {
        for (View.OnTouchListener each : listeners) {
            if (type.isInstance(each)) {
                return true;
            }
        }
        return false;
    }

    public void remove(Class<? extends View.OnTouchListener> type) {
        Iterator<View.OnTouchListener> it = listeners.iterator();
        while (it.hasNext()) {
            if (type.isInstance(it.next())) {
                it.remove();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        for (View.OnTouchListener each : new ArrayList<>(listeners)) {
            handled |= each.onTouch(v, event);
        }
        return handled;
    }
}
