package com.dorrobex.view.component.widget.container;

import com.dorrobex.view.AttributeReader;

/**
 * A view that takes the "elements" description given when it is moved to a new parent.
 */
public interface AttachableView {

    void setElements(AttributeReader elements);
}
