/*
 * Applies and reads attributes of compound buttons whose background is a StateDrawable. applyText
 * walks every key of the reader, and applyProperty dispatches five of them: "checked" sets the
 * checked state, "icon" and "selectedIcon" load images into the unchecked and checked slots of the
 * background, "color" tints the checked-state drawable, and "value" stores a string in a view tag.
 * Other keys are ignored. Icon loading is asynchronous, so the background is rewritten only when
 * the image manager calls back. Reading "checked" asks the button directly rather than the stored
 * tag.
 */
package com.dorrobex.ui.compoundbutton;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.util.StringUtils2;
import com.dorrobex.core.util.TypeUtils;
import com.dorrobex.view.image.DrawableCallback;
import com.dorrobex.view.image.ImageLoader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.css.BackgroundParser;
import com.dorrobex.view.css.ParseException2;
import com.dorrobex.core.ui.widget.toggle.Toggleable;
import com.dorrobex.core.ui.graphics.drawable.ColorTintDrawable;
import com.dorrobex.core.ui.graphics.drawable.StateDrawable;
import com.dorrobex.view.button.ButtonView;
import com.selrivo.youpu.R;

public class CompoundButtonAttrs<T extends CompoundButton> extends ButtonView<T> {

    public CompoundButtonAttrs(FrameContext context) {
        super(context);
    }


    /**
     * Casts the button's own background, not a parent's, to StateDrawable. A null background
     * yields null, and callers treat that as nothing to update.
     */
    private StateDrawable findParentContainer(View view) {
        return (StateDrawable) view.getBackground();
    }

    private void applyStateIcon(T button, int state, Drawable drawable) {
        StateDrawable container = findParentContainer(button);
        if (container != null) {
            // The drawable returned by withState becomes the new background, so the change shows
            // only after it is set back on the button.
            button.setBackground(container.withState(state, drawable));
        }
    }

    private void loadIcon(final T button, final int state, String icon) {
        // Asks for the image at wrap-content size in both dimensions. The callback may run after
        // this method returns, and it captures button and state so that the right slot is filled
        // then.
        ImageLoader.ImageRequest request = ImageLoader.createRequest(icon);
        request.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        request.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getScope().getImageManager().load(request, new DrawableCallback() {
            @Override
            public void onDrawableLoaded(Drawable drawable) {
                applyStateIcon(button, state, drawable);
            }
        });
    }


    /**
     * The tag holds the last applied "checked" value, so setChecked is only called when the value
     * differs from it or from the button's current state.
     */
    private void applyStyles(T button, AttributeReader attrs) {
        Boolean styles = TypeUtils.toBoolean(attrs.getValue("checked"));
        Boolean oldStyles = (Boolean) button.getTag(R.attr.SineWave_wave_color);
        // For example, a stored true on a button the user has since unchecked still re-applies
        // true, because true differs from isChecked() returning false.
        if (oldStyles != styles || (styles != null && styles != button.isChecked())) {
            button.setChecked(styles);
            button.setTag(R.attr.SineWave_wave_color, styles);
        }
    }


    private void applyTextAlign(T button, AttributeReader attrs) {

        // The value is parsed by BackgroundParser. A parse failure prints the stack trace and
        // returns, leaving every drawable unchanged.
        String color = attrs.optString("color");
        int activeColor;
        try {
            activeColor = BackgroundParser.parseColor(color);
        } catch (ParseException2 e) {
            e.printStackTrace();
            return;
        }

        StateDrawable container = findParentContainer(button);
        if (container != null) {

            // Only the drawable registered for the checked state is tinted, and only when it is a
            // ColorTintDrawable. A null or any other drawable makes "color" do nothing.
            Drawable drawable = container.getDrawable(android.R.attr.state_checked);
            if (drawable == null || !(drawable instanceof ColorTintDrawable)) {
                return;
            }

            // Only a toggleable in checked state 1 takes the active color; everything else the inactive one.
            boolean changeActive;
            if (button instanceof Toggleable) {
                int selectedPlace = ((Toggleable) button).getCheckedState();
                changeActive = (1 == selectedPlace);
            } else {
                changeActive = false;
            }

            if (changeActive) {
                ((ColorTintDrawable) drawable).setActiveColor(activeColor);
            } else {
                ((ColorTintDrawable) drawable).setInactiveColor(activeColor);
            }
        }
    }

    private void applyTextDecoration(T button, AttributeReader attrs) {
        String icon = attrs.optString("icon");
        if (icon != null) {
            // A negative state attribute follows the Android state-list rule of matching when that
            // state is off, so "icon" fills the unchecked slot.
            loadIcon(button, -android.R.attr.state_checked, icon);
        }
    }


    private void applyDirection(T button, AttributeReader attrs) {
        String icon = attrs.optString("selectedIcon");
        if (icon != null) {
            // A positive state_checked makes "selectedIcon" fill the slot shown while the button
            // is checked.
            loadIcon(button, android.R.attr.state_checked, icon);
        }
    }


    private void applyFontFamily(T button, AttributeReader attrs) {
        // A missing or empty "value" is stored as "", so after any "value" update the tag under
        // this key holds a non-null string.
        String key = attrs.optString("value");
        if (StringUtils2.isEmpty(key)) {
            key = "";
        }
        button.setTag(R.attr.SineWave_vertical_speed, key);
    }

    @Override
    public Object getProperty(TextView view, String property) {
        T target = (T) view;
        // "checked" is read live from the button, so it reflects taps that never passed through
        // applyStyles. Every other property goes to ButtonView.
        if ("checked".equals(property)) {
            return target.isChecked();
        }
        return super.getProperty(target, property);
    }

    @Override
    public void applyText(TextView view, AttributeReader attrs) {
        // Each key is applied on its own in the reader's key order. The whole reader is passed
        // along so each applier reads its own key from it.
        for (String item : attrs.keys()) {
            this.applyProperty(item, attrs, view);
        }
    }

    @Override
    public void applyProperty(String property, AttributeReader attrs, TextView textView) {
        T view = (T) textView;
        // Keys not listed fall to default and are ignored. "selectedIcon" uses break instead of
        // return but ends the method the same way.
        switch (property) {
            case "selectedIcon":
                this.applyDirection(view, attrs);
                break;
            case "icon":
                this.applyTextDecoration(view, attrs);
                return;
            case "color":
                this.applyTextAlign(view, attrs);
                return;
            case "value":
                this.applyFontFamily(view, attrs);
                return;
            case "checked":
                this.applyStyles(view, attrs);
                return;
            default:
                break;
        }
    }
}
