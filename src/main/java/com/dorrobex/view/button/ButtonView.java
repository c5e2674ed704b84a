/*
 * Applies text styles to buttons and gives them form behaviour. A "type" of "submit" or "reset"
 * installs a click listener that walks up to the nearest FormContainer ancestor and calls submit
 * or reset on it. The TextView-typed overrides of applyStyles, applyText and applyTextAlign cast
 * the view and delegate to the button-specific methods. The base TextStyleApplier therefore drives
 * the flow, while this class decides the text, the alignment and the type handling.
 */
package com.dorrobex.view.button;

import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.engine.view.widget.form.FormContainer;
import com.dorrobex.core.view.ui.text.TextStyleApplier;

public class ButtonView<T extends Button> extends TextStyleApplier {

    public ButtonView(FrameContext scope) {
        super(scope);
    }

    /**
     * Recursive walk up the parent chain that returns the first FormContainer ancestor, or null
     * when the chain ends without one.
     */
    private View findParentContainer(View view) {
        ViewParent parent = view.getParent();
        // stop at the view root, which is not a View
        if (!(parent instanceof View)) {
            return null;
        }
        if (parent instanceof FormContainer) {
            return (View) parent;
        }
        return findParentContainer((View) parent);
    }

    /**
     * Called only when the reader has a "type" key. "button" and any unmatched value leave the
     * current click listener as it is.
     */
    private void applyType(Button button, AttributeReader r) {
        String buttonType = r.optString("type");
        switch (buttonType) {
            case "submit":
                bindSubmit(button);
                break;
            case "reset":
                bindReset(button);
                break;
            case "button":
                // do nothing
        }
    }

    protected void bindSubmit(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The container is looked up at click time, not at bind time, so the button acts
                // on whatever form encloses it when tapped. With no FormContainer ancestor the
                // click does nothing.
                FormContainer container = (FormContainer) findParentContainer(view);
                if (container != null) {
                    container.submit();
                }
            }
        });
    }

    @Override
    protected void applyText(TextView v, AttributeReader r) {
        setButtonText((Button) v, r);
    }

    /**
     * Base styles are applied before the type. A submit or reset type replaces any click listener
     * set earlier, since a View keeps only one OnClickListener.
     */
    public void applyButtonStyles(T view, AttributeReader r) {
        super.applyStyles(view, r);
        if (r.has("type")) {
            applyType(view, r);
        }
    }

    protected void bindReset(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FormContainer container = (FormContainer) findParentContainer(view);
                if (container != null) {
                    container.reset();
                }
            }
        });
    }

    @Override
    public void applyStyles(TextView v, AttributeReader r) {
        applyButtonStyles((T) v, r);
    }

    /**
     * RadioButton and CheckBox skip text alignment; every other button gets the inherited
     * alignment.
     */
    protected void applyButtonAlign(T view, AttributeReader r) {
        if (!(view instanceof RadioButton) && !(view instanceof CheckBox)) {
            super.applyTextAlign(view, r);
        }
    }

    /**
     * A missing "text" (null) keeps the current label. A ToggleButton gets the same string for its
     * on and off text, so its label stays the same when it is toggled.
     */
    protected void setButtonText(Button view, AttributeReader r) {
        String text = r.optString("text");
        if (text != null) {
            view.setText(text);
            if (view instanceof ToggleButton) {
                ToggleButton btn = (ToggleButton) view;
                btn.setTextOn(text);
                btn.setTextOff(text);
            }
        }
    }

    @Override
    protected void applyTextAlign(TextView v, AttributeReader r) {
        applyButtonAlign((T) v, r);
    }
}
