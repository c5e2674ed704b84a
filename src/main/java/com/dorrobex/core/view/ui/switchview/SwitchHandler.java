package com.dorrobex.core.view.ui.switchview;

import com.dorrobex.ui.compoundbutton.CompoundButtonAttrs;
import com.dorrobex.view.FrameContext;

/**
 * Attributes of switch views: those of every compound button.
 */
public class SwitchHandler extends CompoundButtonAttrs<SwitchView> {

    public SwitchHandler(FrameContext context) {
        super(context);
    }
}
