/*
 * Base for attribute handlers that need the page's FrameContext, exposing its context, object
 * manager, listener manager and posting methods through thin final accessors. set and get do
 * nothing here and are marked CallSuper for subclasses. resolveValue turns a CSS length string
 * into whole pixels. queryViewById scans all registered views for one carrying a component
 * property under the given key.
 */
package com.dorrobex.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;

import com.dorrobex.layout.flex.ViewState;
import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.core.AttributeHandler;
import com.dorrobex.view.core.ListenerManager;
import com.dorrobex.view.core.ObjectManager;
import com.dorrobex.view.css.CssParser;
import com.dorrobex.view.css.Length;
import com.dorrobex.view.css.layout.ViewStateRegistry;
import com.dorrobex.view.script.JsHolder;
import com.dorrobex.view.util.DisplayUtils;

import java.util.Iterator;

public class ScopedComponent<T extends View> extends AttributeHandler<T> {
    private final FrameContext mScope;

    public ScopedComponent(FrameContext scope) {
        this.mScope = scope;
    }

    public static ViewState castToFlexNode(View view) {
        // Returns the layout state registered for this view in ViewStateRegistry.
        return ViewStateRegistry.get(view);
    }

    @Override
    @CallSuper
    public void set(T t, AttributeReader attributeJson) {
    }

    @Override
    @CallSuper
    public Object get(T t, String key) {
        return null;
    }

    public final int getDimension(AttributeReader jsonReader, String key) {
        return resolveValue(jsonReader.optString(key));
    }

    public final int resolveValue(String value) {
        // Unparseable or empty input gives null here and resolves to 0 pixels; otherwise the
        // length's float value is converted by DisplayUtils.toPixels.
        Length length = CssParser.parseLength(value);
        if (length == null) {
            return 0;
        }
        return DisplayUtils.toPixels(length.floatValue());
    }

    public final Context getContext() {
        return this.mScope.getContext();
    }

    public final ObjectManager getObjectManager() {
        return this.mScope.getObjectManager();
    }

    public final JsHolder getJsHolder(String id) {
        return getObjectManager().getJsHolder(id);
    }

    public final JsHolder getJsHolderOfObject(Object obj) {
        return getObjectManager().getJsHolderOf(obj);
    }

    public void post(Runnable runnable) {
        // Runs the task with zero delay through the scope, not on the calling stack.
        this.mScope.postDelayed(runnable, 0);
    }

    public void postDelay(Runnable runnable, long delay) {
        this.mScope.postDelayed(runnable, delay);
    }

    public final boolean invalidateIfNeeded() {
        return this.mScope.invalidateIfNeeded();
    }

    public final FrameContext getScope() {
        return this.mScope;
    }

    public final ListenerManager getListenerManager() {
        return this.mScope.getListenerManager();
    }

    public View findView(String id) {
        return getObjectManager().find(id, View.class);
    }

    /**
     * Linear search over every view the object manager holds; the first view with a component
     * property named id wins, and an empty or null id returns null without scanning.
     */
    public View queryViewById(String id) {
        View view = null;
        if (!TextUtils.isEmpty(id)) {
            Iterator it = getObjectManager().findAll(View.class).iterator();
            while (it.hasNext()) {
                View value = (View) it.next();
                if (ComponentHelper.hasComponentProperty(value, id)) {
                    view = value;
                    break;
                }
            }
        }
        return view;
    }
}
