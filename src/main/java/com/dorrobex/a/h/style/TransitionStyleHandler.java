/*
 * Consumes transform and transition style keys and passes the rest on. copyUnhandled asks
 * handleProperty about each key and copies only the keys it rejects. A transform is parsed into
 * translation, rotation and scale and written to the view's properties, while the transition keys
 * are accepted but have no effect.
 */
package com.dorrobex.a.h.style;

import android.os.Build;
import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.css.TransformData;
import com.dorrobex.view.css.support.TransformParser;

import java.util.Set;

class TransitionStyleHandler extends StyleHandler {


    public TransitionStyleHandler(FrameContext context) {
        super(context);
    }

    @Override
    public AttributeReader applyStyle(View view, AttributeReader data) {
        return copyUnhandled(view, data);
    }

    private AttributeReader copyUnhandled(View view, AttributeReader data) {
        final Set<String> attrs = data.keySet();
        final AttributeReader copiedData = data.emptyCopy();
        for (String item : attrs) {
            if (!handleProperty(item, data, view)) {
                copiedData.setValue(item, data.getValue(item));
            }
        }
        return copiedData;
    }

    /**
     * Returning true marks the key as consumed so it never reaches later handlers; false means the
     * caller copies it on.
     */
    protected boolean handleProperty(String attr, AttributeReader data, View view) {
        switch (attr) {
            case "transform":
                applyTransform(view, data);
                break;
            case "transition":
            case "transitionDelay":
            case "transitionDuration":
            case "transitionProperty":
            case "transitionTimingFunction":
                //TODO not support currently
                return true;
            default:
                return false;
        }
        return true;
    }

    private void applyTransform(View view, AttributeReader style) {
        final String value = style.optString("transform");
        if (value == null) {
            return;
        }
        final TransformData transform = TransformParser.parse(value);
        // A null parse result, or one with no transform, leaves the view's current properties as
        // they are instead of resetting them.
        if (transform == null || !transform.hasTransform()) {
            return;
        }
        // Translations and elevation are converted from dp to pixels; rotations and scales are
        // passed unchanged.
        view.setTranslationX(toPixels(transform.translateX));
        view.setTranslationY(toPixels(transform.translateY));
        // translationZ and elevation exist only from API 21 (LOLLIPOP), so older devices get the
        // 2D parts only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTranslationZ(toPixels(transform.translateZ));
            view.setElevation(toPixels(transform.elevation));
        }
        view.setRotation(transform.rotation);
        view.setRotationX(transform.rotationX);
        view.setRotationY(transform.rotationY);
        view.setScaleX(transform.scaleX);
        view.setScaleY(transform.scaleY);
    }
}
