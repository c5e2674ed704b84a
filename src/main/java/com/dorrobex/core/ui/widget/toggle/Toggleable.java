package com.dorrobex.core.ui.widget.toggle;

/**
 * A view with a checked state: 1 checked, 0 unchecked.
 */
public interface Toggleable {

    int getCheckedState();
}
