/*
 * Applies four attributes to views that implement FrameGroup: "name" sets the group name, "index"
 * the default index, "scrollEnabled" whether scrolling is allowed, and "preload" the preload
 * count. set walks every key and ignores unknown ones. Integer and boolean values are applied only
 * when non-null, while the name is passed on unchecked. Reads fall through to ScopedComponent.
 */
package com.dorrobex.ui.frame;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.ScopedComponent;

public class FrameGroupAttrs<T extends View> extends ScopedComponent<T> {


    public FrameGroupAttrs(FrameContext context) {
        super(context);
    }

    private void applyGroupName(FrameGroup view, AttributeReader attrs) {
        String groupName = attrs.optString("name");
        view.setGroupName(groupName);
    }

    private void applyDefaultIndex(FrameGroup view, AttributeReader attrs) {
        // Here "index" feeds setDefaultIndex. The run-time "setIndex" call in FrameGroupHandler
        // reads the same key but calls setIndex instead.
        Integer defaultIndex = attrs.optInteger("index");
        if (defaultIndex != null) {
            view.setDefaultIndex(defaultIndex);
        }
    }

    private void applyScrollEnabled(FrameGroup view, AttributeReader attrs) {
        Boolean scrollEnabled = attrs.optBoolean("scrollEnabled");
        if (scrollEnabled != null) {
            view.setScrollEnabled(scrollEnabled);
        }
    }

    private void applyPreload(FrameGroup view, AttributeReader attrs) {
        Integer preload = attrs.optInteger("preload");
        if (preload != null) {
            view.setPreload(preload);
        }
    }

    @Override
    public Object get(T target, String property) {
        switch (property) {
        }
        return super.get(target, property);
    }

    @Override
    public void set(T target, AttributeReader attrs) {
        // Each key in the reader is handled once, and target is cast to FrameGroup for each one,
        // so the view must implement FrameGroup.
        for (String item : attrs.keys()) {
            switch (item) {
                case "name":
                    applyGroupName((FrameGroup) target, attrs);
                    break;

                case "index":
                    applyDefaultIndex((FrameGroup) target, attrs);
                    break;

                case "scrollEnabled":
                    applyScrollEnabled((FrameGroup) target, attrs);
                    break;

                case "preload":
                    applyPreload((FrameGroup) target, attrs);
                    break;
            }
        }
    }


}
