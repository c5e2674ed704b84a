package com.dorrobex.view.css.layout;

import android.view.View;

import com.dorrobex.layout.flex.ViewState;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Layout state of each view, created on first access.
 */
public class ViewStateRegistry {
    private static final Map<View, ViewState> STATES = new WeakHashMap<>();

    public static ViewState get(View view) {
        ViewState state = STATES.get(view);
        if (state == null) {
            state = new ViewState();
            STATES.put(view, state);
        }
        return state;
    }
}
