package com.dorrobex.core.view.ui.text;

import android.content.Context;
import android.widget.TextView;

/**
 * The view of "text" components.
 */
public class TextLabel extends TextView {

    public TextLabel(Context context) {
        super(context);
    }

    @Override
    public String toString() {
        return "[text]";
    }
}
