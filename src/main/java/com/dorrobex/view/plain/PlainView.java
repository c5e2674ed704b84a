/*
 * Plain composite container with no behaviour of its own apart from the fixed "[view]" label
 * returned by toString.
 */
package com.dorrobex.view.plain;

import com.dorrobex.view.FrameContext;
import com.dorrobex.ui.composite.CompositeView;

public class PlainView extends CompositeView {

    public PlainView(FrameContext scope) {
        super(scope);
    }

    @Override
    public String toString() {
        return "[view]";
    }
}
