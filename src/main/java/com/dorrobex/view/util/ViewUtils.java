package com.dorrobex.view.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks view trees.
 */
public class ViewUtils {

    /**
     * Visits view and all its descendants, depth first, calling back for each of the callback's
     * type.
     */
    public static <T extends View> void forEach(View view, ViewCallback<T> callback) {
        if (callback.type.isInstance(view)) {
            callback.onView(callback.type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                forEach(group.getChildAt(i), callback);
            }
        }
    }

    public abstract static class ViewCallback<T extends View> {
        final Class<T> type;

        public ViewCallback(Class<T> type) {
            this.type = type;
        }

        public abstract void onView(T view);
    }
}
