/*
 * Applies attributes to views that implement Frame. set walks every key of the reader, and
 * applyProperty maps each known key to one applier, which reads that key and calls the matching
 * Frame setter; unknown keys are ignored. Most appliers skip absent values: booleans are applied
 * only when non-null, strings only when non-empty, headers and pageParam only when present and
 * non-empty, and progress whenever present. Relative URLs are resolved through the scope's URL
 * resolver before they reach the frame. Reading properties adds nothing to ScopedComponent.
 */
package com.dorrobex.ui.frame;

import android.net.Uri;
import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.util.StringUtils2;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.ScopedComponent;

public class FrameAttributes<T extends View> extends ScopedComponent<T> {

    public FrameAttributes(FrameContext scope) {
        super(scope);
    }

    private String resolveUrl(String url) {
        // Uri.parse treats a string without a scheme as relative. For example, "page/index.html"
        // goes to the scope's resolver, while a string starting with a scheme such as "http:" is
        // returned unchanged.
        Uri uri = Uri.parse(url);
        if (uri.isRelative()) {
            return getScope().getUrlResolver().resolve(url);
        }
        return url;
    }


    private void applyName(Frame view, AttributeReader attrs) {
        // The name is passed on without a null or empty check, so an absent "name" reaches setName
        // as optString's result.
        String name = attrs.optString("name");
        view.setName(name);
    }




    private void applyUrl(Frame view, AttributeReader attrs) {
        String url = attrs.optString("url");
        // A null or empty "url" becomes null and is still passed to setUrl. By contrast, an empty
        // "data" skips its setter.
        if (url != null && !url.equals("")) {
            url = resolveUrl(url);
        } else {
            url = null;
        }
        // Any exception from setUrl is printed and swallowed, so the loop in set goes on to apply
        // the remaining keys.
        try {
            view.setUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void applyData(Frame view, AttributeReader attrs) {
        String data = attrs.optString("data");
        // An empty or missing "data" skips setData entirely.
        if (StringUtils2.isEmpty(data)) {
            return;
        }
        view.setData(data);
    }

    private void applyHeaders(Frame target, AttributeReader attrs) {
        AttributeReader headers = attrs.getChild("headers");
        // Headers are handed over as a whole child reader, and an empty one is treated the same as
        // a missing one.
        if (headers == null || headers.isEmpty()) {
            return;
        }

        target.setHeaders(headers);

    }


    private void applyAvm(Frame view, AttributeReader attrs) {
        // A null from optBoolean skips the setter, so the frame keeps its current setting. The
        // other boolean appliers below follow the same rule.
        Boolean avm = attrs.optBoolean("avm");
        if (avm != null) {
            view.setAvm(avm);
        }
    }


    private void applyPageParam(Frame view, AttributeReader attr) {
        AttributeReader pageParam = attr.getChild("pageParam");
        if (pageParam == null || pageParam.isEmpty()) {
            return;
        }

        view.setPageParam(pageParam);
    }


    private void applyHistoryGestureEnabled(Frame view, AttributeReader attrs) {
        Boolean enable = attrs.optBoolean("historyGestureEnabled");
        if (enable != null) {
            view.setHistoryGestureEnabled(enable);
        }
    }

    private void applyBounces(Frame view, AttributeReader attrs) {
        Boolean enable = attrs.optBoolean("bounces");
        if (enable != null) {
            view.setBounces(enable);
        }
    }

    private void applyVScrollBarEnabled(Frame view, AttributeReader attrs) {
        Boolean enable = attrs.optBoolean("vScrollBarEnabled");
        if (enable != null) {
            view.setVScrollBarEnabled(enable);
        }
    }


    private void applyHScrollBarEnabled(Frame view, AttributeReader attrs) {
        Boolean enable = attrs.optBoolean("hScrollBarEnabled");
        if (enable != null) {
            view.setHScrollBarEnabled(enable);
        }
    }


    private void applyScaleEnabled(Frame view, AttributeReader attrs) {
        Boolean enable = attrs.optBoolean("scaleEnabled");
        if (enable != null) {
            view.setScaleEnabled(enable);
        }
    }

    private void applyProgress(Frame view, AttributeReader attrs) {
        AttributeReader progress = attrs.getChild("progress");
        // Unlike headers and pageParam, a progress child that is present but empty is still passed
        // on.
        if (progress != null) {
            view.setProgress(progress);
        }
    }


    private void applyReload(Frame view, AttributeReader attrs) {
        Boolean value = attrs.optBoolean("reload");
        if (value != null) {
            view.setReload(value);
        }
    }

    private void applyAllowEdit(Frame view, AttributeReader attrs) {
        Boolean value = attrs.optBoolean("allowEdit");
        if (value != null) {
            view.setAllowEdit(value);
        }
    }

    private void applyOverScrollMode(Frame view, AttributeReader attrs) {
        String value = attrs.optString("overScrollMode");
        // The mode is passed as the raw string; no mapping to an Android constant happens here.
        if (StringUtils2.isEmpty(value)) {
            return;
        }
        view.setOverScrollMode(value);
    }

    private void applyCustomRefreshHeader(Frame view, AttributeReader attrs) {
        String value = attrs.optString("customRefreshHeader");
        if (StringUtils2.isEmpty(value)) {
            return;
        }
        view.setCustomRefreshHeader(value);
    }


    protected void applyProperty(String property, AttributeReader attrs, Frame view) {
        // Each case returns at once, so exactly one applier runs per key. A key not listed here
        // has no effect on the frame.
        switch (property) {
            case "name":
                applyName(view, attrs);
                return;
            case "url":
                applyUrl(view, attrs);
                return;
            case "data":
                applyData(view, attrs);
                return;
            case "bounces":
                applyBounces(view, attrs);
                return;
            case "vScrollBarEnabled":
                applyVScrollBarEnabled(view, attrs);
                return;
            case "hScrollBarEnabled":
                applyHScrollBarEnabled(view, attrs);
                return;
            case "scaleEnabled":
                applyScaleEnabled(view, attrs);
                return;

            case "avm":
                applyAvm(view, attrs);
                return;

            case "pageParam":
                this.applyPageParam(view, attrs);
                return;
            case "headers":
                this.applyHeaders(view, attrs);
                return;

            case "historyGestureEnabled":
                this.applyHistoryGestureEnabled(view, attrs);
                return;


            case "progress":
                this.applyProgress(view, attrs);
                return;
            case "reload":
                this.applyReload(view, attrs);
                return;
            case "allowEdit":
                this.applyAllowEdit(view, attrs);
                return;

            case "overScrollMode":
                this.applyOverScrollMode(view, attrs);
                return;
            case "customRefreshHeader":
                this.applyCustomRefreshHeader(view, attrs);
                return;

        }
    }


    @Override
    public Object get(T target, String property) {
        // No property is handled here, so every read falls through to ScopedComponent.get.
        switch (property) {
            default:
                break;
        }
        return super.get(target, property);
    }

    @Override
    public void set(T target, AttributeReader attrs) {
        // Each key casts target to Frame before dispatch, so the view must implement Frame. Keys
        // are applied in the reader's order.
        for (String item : attrs.keys()) {
            this.applyProperty(item, attrs, (Frame) target);
        }
    }


}
