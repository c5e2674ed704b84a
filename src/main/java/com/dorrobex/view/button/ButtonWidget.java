package com.dorrobex.view.button;

import android.content.Context;
import android.widget.Button;

/**
 * The view of "button" components.
 */
public class ButtonWidget extends Button {

    public ButtonWidget(Context context) {
        super(context);
    }

    @Override
    public String toString() {
        return "[button]";
    }
}
