package com.dorrobex.view.component.listener;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.script.JsHolder;

/**
 * Sends "resize" with the new width and height to the script object when a view's size changes.
 */
public class LayoutChangeListener implements View.OnLayoutChangeListener {
    private final FrameContext scope;

    public LayoutChangeListener(FrameContext scope) {
        this.scope = scope;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        if (width == oldRight - oldLeft && height == oldBottom - oldTop) {
            return;
        }
        JsHolder holder = scope.getObjectManager().getJsHolderOf(v);
        if (holder != null) {
            AttributeReader data = new AttributeReader();
            data.put("width", width);
            data.put("height", height);
            holder.fireEvent("resize", data);
        }
    }
}
