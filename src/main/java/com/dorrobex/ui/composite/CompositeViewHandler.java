/*
 * Adapts the scoped property handler to CompositeView without adding any property of its own. get
 * and set cast the incoming View to T, then reach ScopedComponent's own get and set through
 * getProperty and setProperty. Because T erases to CompositeView, the cast fails for any other
 * view type.
 */
package com.dorrobex.ui.composite;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.ScopedComponent;

public class CompositeViewHandler<T extends CompositeView> extends ScopedComponent {



    public CompositeViewHandler(FrameContext context) {
        super(context);
    }


    public Object getProperty(T view, String property) {
        return super.get(view, property);
    }

    public void setProperty(T view, AttributeReader attrs) {
        super.set(view, attrs);
    }

    @Override
    public Object get(View view, String property) {
        return getProperty((T) view, property);
    }

    @Override
    public void set(View view, AttributeReader attrs) {
        setProperty((T) view, attrs);
    }

}
