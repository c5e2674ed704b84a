/*
 * Provides the "text" component: createView builds a plain TextLabel and ignores the given
 * attributes, and getProHandler casts the view to TextLabel and returns one TextStyleApplier
 * shared by every label this component makes.
 */
package com.dorrobex.core.view.ui.text;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.core.ProHandler;
import com.dorrobex.view.component.ViewComponent;

public class TextViewComponent extends ViewComponent {

    /**
     * The applier is created once in the constructor and is returned for every view, whatever its
     * argument.
     */
    private final TextStyleApplier textHandler;

    public TextViewComponent(FrameContext context) {
        super(context);
        textHandler = new TextStyleApplier(context);
    }

    @Override
    public String getType() {
        return "text";
    }

    @Override
    public View createView(AttributeReader att) {
        return createTextLabel(att);
    }

    @Override
    public ProHandler getProHandler(Object view) {
        return getHandler((TextLabel) view);
    }

    public ProHandler<TextLabel> getHandler(TextLabel t) {
        return textHandler;
    }

    public TextLabel createTextLabel(AttributeReader att) {
        return new TextLabel(getContext());
    }
}
