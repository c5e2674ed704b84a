/*
 * Handles the "compoundButton" component type on top of ButtonModule. Every button shares the
 * single CompoundButtonAttrs built in the constructor, which getButtonView and getProHandler
 * return for reading and writing attributes. Listening for "change" goes to fireChangeEvent, and
 * every other action goes to ButtonModule.
 */
package com.dorrobex.ui.compoundbutton;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.dorrobex.view.FrameContext;
import com.dorrobex.view.core.ProHandler;
import com.dorrobex.core.ui.event.ChangeEvents;
import com.dorrobex.view.button.ButtonModule;
import com.dorrobex.view.button.ButtonView;
import com.dorrobex.view.component.ComponentHelper;

public class CompoundButtonHandler<T extends CompoundButton> extends ButtonModule {


    private final CompoundButtonAttrs attrs;

    public CompoundButtonHandler(FrameContext scope) {
        super(scope);
        attrs = new CompoundButtonAttrs<>(scope);

    }


    @Override
    public ButtonView getButtonView(Button view) {
        T button = (T) view;
        return this.getButtonView(button);
    }

    /**
     * The view argument is unused, so the same attribute handler serves every button.
     */
    public ButtonView<T> getButtonView(T view) {
        return attrs;
    }

    @Override
    public void listenButton(String selfId, Button view, String action, boolean enable) {
        T button = (T) view;
        this.listenButton(selfId, button, action, enable);
    }


    public void listenButton(String selfId, T button, String action, boolean enable) {
        if ("change".equals(action)) {
            this.fireChangeEvent(selfId, button, action, enable);
        } else {
            super.listenButton(selfId, button, action, enable);
        }
    }


    protected void fireChangeEvent(String selfId, T button, String action, boolean enable) {

        // With a null component id, or a prefix lookup that finds nothing, the button itself stays
        // the holder source. A found view must be a CompoundButton for the cast below.
        String componentId = ComponentHelper.getComponentId(button);

        // The event goes out through the JS holder of the enclosing component when that view is found.
        CompoundButton holderView = button;
        if (componentId != null) {
            View viewSwitch = findView(ComponentHelper.getIdPrefix(componentId));
            if (viewSwitch != null) {
                holderView = (CompoundButton) viewSwitch;
            }
        }
        // The enable flag from the listen call is passed straight to ChangeEvents.fire, together
        // with the action name and the chosen holder.
        ChangeEvents.fire(button, action, enable, getJsHolderOfObject(holderView));


    }



    @Override
    public ProHandler getProHandler(Object view) {
        T button = (T) view;
        return getButtonView(button);
    }

    @Override
    public String getType() {
        return "compoundButton";
    }




}
