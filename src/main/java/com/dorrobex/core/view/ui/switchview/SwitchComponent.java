/*
 * Provides the "switch" component: newButton builds a SwitchView with animation turned off, and
 * both handler lookups cast the view to SwitchView and return one SwitchHandler made in the
 * constructor. getDefault supplies a reader with only a height of 31 and a width of 51.
 */
package com.dorrobex.core.view.ui.switchview;

import android.widget.Button;
import android.widget.CompoundButton;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.core.ProHandler;
import com.dorrobex.view.button.ButtonView;
import com.dorrobex.ui.compoundbutton.CompoundButtonHandler;

public class SwitchComponent extends CompoundButtonHandler {

    /**
     * getType returns this field, so a subclass that assigns another value changes the reported
     * type.
     */
    protected String type = "switch";

    private SwitchHandler handler;

    public SwitchComponent(FrameContext context) {
        super(context);
        handler = new SwitchHandler(context);
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public ProHandler getProHandler(Object view) {
        return getSwitchHandler((SwitchView) view);
    }

    @Override
    public ButtonView getButtonView(CompoundButton view) {
        return getSwitchHandler((SwitchView) view);
    }

    @Override
    public Button newButton(AttributeReader att) {
        return createSwitchView(att);
    }

    /**
     * The view argument is ignored, so every switch made by this component shares the same handler
     * instance.
     */
    public ButtonView<SwitchView> getSwitchHandler(SwitchView view) {
        return handler;
    }

    public SwitchView createSwitchView(AttributeReader att) {
        SwitchView sv = new SwitchView(getContext());
        sv.setAnimated(false);
        return sv;
    }

    @Override
    public AttributeReader getDefault() {
        AttributeReader att = new AttributeReader();
        att.setValue("height", 31);
        att.setValue("width", 51);
        return att;
    }
}
