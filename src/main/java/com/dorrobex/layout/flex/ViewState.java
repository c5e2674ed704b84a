package com.dorrobex.layout.flex;

/**
 * Layout state of a view in the flex layout: whether its box needs measuring again.
 */
public class ViewState {
    private boolean dirty = true;

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
