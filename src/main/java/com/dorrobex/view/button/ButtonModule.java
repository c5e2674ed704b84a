/*
 * Builds button views for the "button" type and sends property and event work to one ButtonView
 * created in the constructor. createView returns a ButtonWidget cast to T, and getDefault supplies
 * baseline padding, border, radius and background. getProHandler hands every view the same
 * ButtonView, and listen narrows the untyped view to T before passing it to the superclass
 * listener.
 */
package com.dorrobex.view.button;

import android.view.View;
import android.widget.Button;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.core.ProHandler;
import com.dorrobex.view.component.ViewComponent;

public class ButtonModule<T extends Button> extends ViewComponent {

    /**
     * Shared by every button this module creates, because getButtonView ignores its argument and
     * always returns this instance.
     */
    private final ButtonView<T> buttonView;

    public ButtonModule(FrameContext scope) {
        super(scope);
        buttonView = new ButtonView<>(scope);
    }

    /**
     * The reader is not read here; the new widget only gets the module's context.
     */
    public T newButton(AttributeReader attr) {
        return (T) new ButtonWidget(getContext());
    }

    public ButtonView<T> getButtonView(T view) {
        return buttonView;
    }

    public void listenButton(String target, T view, String eventName, boolean status) {
        super.listen(target, view, eventName, status);
    }

    @Override
    public View createView(AttributeReader attr) {
        return newButton(attr);
    }

    @Override
    public AttributeReader getDefault() {
        // A new reader is built on each call, so a caller can change the returned defaults without
        // affecting later buttons.
        AttributeReader r = new AttributeReader();
        r.put("padding", "6px 20px");
        r.put("border", "1px solid #dfdfdf");
        r.put("borderRadius", "4px");
        r.put("backgroundColor", "#f8f8f8");
        return r;
    }

    @Override
    public ProHandler getProHandler(Object view) {
        @SuppressWarnings("unchecked") T val = (T) view;
        return getButtonView(val);
    }

    @Override
    public String getType() {
        return "button";
    }

    @Override
    public void listen(String target, Object view, String eventName, boolean status) {
        @SuppressWarnings("unchecked") T val = (T) view;
        listenButton(target, val, eventName, status);
    }
}
