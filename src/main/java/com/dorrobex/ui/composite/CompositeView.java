package com.dorrobex.ui.composite;

import android.widget.LinearLayout;

import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.widget.container.ContainerView;

/**
 * Plain container view of a frame; its children follow one another down the view, each in its own
 * place, as the flex layout's column puts them (the engine's layout/flex and css/layout classes keep
 * only whether a view needs measuring again, and place nothing themselves).
 */
public class CompositeView extends LinearLayout implements ContainerView {
    private final FrameContext scope;

    public CompositeView(FrameContext scope) {
        super(scope.getContext());
        this.scope = scope;
        setOrientation(VERTICAL);
    }

    public FrameContext getScope() {
        return scope;
    }
}
