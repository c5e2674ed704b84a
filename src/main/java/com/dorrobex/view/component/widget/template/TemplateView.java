package com.dorrobex.view.component.widget.template;

import android.view.View;

/**
 * A container whose cells are built once from a component tree and then filled from data: item
 * views are registered by name, and a template (when set) renders each data item.
 */
public interface TemplateView {

    String getTemplate();

    void addItemView(View view);

    View findItemView(String name);
}
