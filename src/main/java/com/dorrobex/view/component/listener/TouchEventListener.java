package com.dorrobex.view.component.listener;

import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.script.JsHolder;

/**
 * Sends touchstart / touchmove / touchend / touchcancel of a view to its script object, with the
 * position in the view and on screen. Never consumes the event.
 */
public class TouchEventListener implements View.OnTouchListener {
    private final FrameContext scope;
    private final View view;

    public TouchEventListener(FrameContext scope, View view) {
        this.scope = scope;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String type;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                type = "touchstart";
                break;
            case MotionEvent.ACTION_MOVE:
                type = "touchmove";
                break;
            case MotionEvent.ACTION_UP:
                type = "touchend";
                break;
            case MotionEvent.ACTION_CANCEL:
                type = "touchcancel";
                break;
            default:
                return false;
        }
        JsHolder holder = scope.getObjectManager().getJsHolderOf(view);
        if (holder != null && holder.hasListener(type)) {
            AttributeReader data = new AttributeReader();
            data.put("x", event.getX());
            data.put("y", event.getY());
            data.put("screenX", event.getRawX());
            data.put("screenY", event.getRawY());
            holder.fireEvent(type, data);
        }
        return false;
    }
}
