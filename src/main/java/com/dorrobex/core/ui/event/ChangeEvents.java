package com.dorrobex.core.ui.event;

import android.widget.CompoundButton;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.script.JsHolder;

/**
 * Sends "change" with the new checked state of a compound button to a script object.
 */
public class ChangeEvents {

    /**
     * Enabling sets the button's checked-change listener; disabling clears it.
     */
    public static void fire(CompoundButton button, String action, boolean enable, final JsHolder holder) {
        if (!enable || holder == null) {
            button.setOnCheckedChangeListener(null);
            return;
        }
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                holder.fireEvent("change", AttributeReader.of("checked", isChecked));
            }
        });
    }
}
