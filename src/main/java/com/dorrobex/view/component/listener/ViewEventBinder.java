package com.dorrobex.view.component.listener;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.script.JsHolder;

/**
 * Sets or clears the click listeners that send "click" and "longclick" to a script object.
 */
public class ViewEventBinder {

    public static void bind(View target, String type, boolean enable, final JsHolder holder) {
        if ("click".equals(type)) {
            target.setOnClickListener(enable && holder != null ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.fireEvent("click", new AttributeReader());
                }
            } : null);
            if (!enable) {
                target.setClickable(false);
            }
        } else if ("longclick".equals(type)) {
            target.setOnLongClickListener(enable && holder != null ? new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    holder.fireEvent("longclick", new AttributeReader());
                    return true;
                }
            } : null);
            if (!enable) {
                target.setLongClickable(false);
            }
        }
    }
}
