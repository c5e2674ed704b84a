package com.dorrobex.core.view.ui.switchview;

import android.content.Context;
import android.widget.Switch;

/**
 * The view of "switch" components. With animation off, the thumb jumps to the new state.
 */
public class SwitchView extends Switch {
    private boolean animated = true;

    public SwitchView(Context context) {
        super(context);
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (!animated) {
            jumpDrawablesToCurrentState();
        }
    }

    @Override
    public String toString() {
        return "[switch]";
    }
}
