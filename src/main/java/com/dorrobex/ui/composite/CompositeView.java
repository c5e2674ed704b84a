package com.dorrobex.ui.composite;

import android.widget.FrameLayout;

import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.widget.container.ContainerView;

/**
 * Plain container view of a frame; children are stacked as in a FrameLayout.
 */
public class CompositeView extends FrameLayout implements ContainerView {
    private final FrameContext scope;

    public CompositeView(FrameContext scope) {
        super(scope.getContext());
        this.scope = scope;
    }

    public FrameContext getScope() {
        return scope;
    }
}
