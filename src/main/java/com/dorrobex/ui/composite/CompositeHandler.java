/*
 * Registers the "composite" component type. Each view it creates is a new CompositeView built from
 * the frame scope, and the given attributes are not used. Property access for every such view goes
 * to the one CompositeViewHandler made in the constructor.
 */
package com.dorrobex.ui.composite;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.core.ProHandler;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.ViewComponent;

public class CompositeHandler extends ViewComponent {


    private final ProHandler viewHandler;


    public CompositeHandler(FrameContext scope) {
        super(scope);
        viewHandler = new CompositeViewHandler(scope);
    }

    /**
     * The view argument is unused, so every composite view shares the same handler.
     */
    public ProHandler<View> getViewHandler(View view) {
        return viewHandler;
    }

    @Override
    public View createView(AttributeReader attrs) {
        return new CompositeView(this.getScope());
    }

    @Override
    public ProHandler getProHandler(Object view) {
        return this.getViewHandler((View) view);
    }


    @Override
    public String getType() {
        return "composite";
    }



}
