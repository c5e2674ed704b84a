package com.dorrobex.core.ui.graphics.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Background of compound buttons: one drawable per state id, where a negative id means the state
 * is off (-state_checked is "unchecked"). Drawables can be swapped one state at a time.
 */
public class StateDrawable extends StateListDrawable {
    private final Map<Integer, Drawable> drawables = new LinkedHashMap<>();

    public StateDrawable() {
    }

    private StateDrawable(Map<Integer, Drawable> drawables) {
        for (Map.Entry<Integer, Drawable> entry : drawables.entrySet()) {
            this.drawables.put(entry.getKey(), entry.getValue());
            addState(new int[]{entry.getKey()}, entry.getValue());
        }
    }

    public Drawable getDrawable(int state) {
        return drawables.get(state);
    }

    /**
     * A new StateDrawable with the drawable of state replaced; StateListDrawable states cannot be
     * changed in place.
     */
    public StateDrawable withState(int state, Drawable drawable) {
        Map<Integer, Drawable> copy = new LinkedHashMap<>(drawables);
        copy.put(state, drawable);
        StateDrawable result = new StateDrawable(copy);
        result.setState(getState());
        return result;
    }
}
