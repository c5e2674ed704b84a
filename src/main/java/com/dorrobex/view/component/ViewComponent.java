/*
 * Base handler for component types backed by an Android View. create tags the subclass's
 * createView result with its type. postCreate wires a TouchDispatcher and the focus listener, then
 * applies the type's defaults merged with any matching stylesheet rule. set routes attributes
 * through the generic StyleHandler first and passes what remains to the per-view ProHandler.
 * listen toggles view events, touch events and resize handling. destroy tears down children
 * through their own creators, detaches the view and drops its JS holder and listeners.
 */
package com.dorrobex.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.listener.FocusTouchListener;
import com.dorrobex.view.component.listener.LayoutChangeListener;
import com.dorrobex.view.component.listener.TouchEventListener;
import com.dorrobex.view.component.listener.ViewEventBinder;
import com.dorrobex.view.component.listener.ViewEvents;
import com.dorrobex.a.h.style.StyleHandler;
import com.dorrobex.view.component.widget.touch.TouchDispatcher;
import com.dorrobex.view.core.ComponentCreator;
import com.dorrobex.view.core.ComponentHandler;
import com.dorrobex.view.core.ListenerManager;
import com.dorrobex.view.core.ObjectManager;
import com.dorrobex.view.core.ProHandler;
import com.dorrobex.view.css.StyleRule;
import com.dorrobex.view.event.TouchEventTester;
import com.dorrobex.view.script.JsHolder;
import com.vivo.push.R;

import java.util.Iterator;

public abstract class ViewComponent<T extends View> extends ComponentHandler<T> {
    /**
     * The event names handled through the TouchEventListener on the view's TouchDispatcher.
     */
    private static final String[] TOUCH_EVENTS = new String[]{"touchstart", "touchmove", "touchend", "touchcancel", "longpress"};
    private final FrameContext mScope;
    private StyleHandler mGenericHandler;
    private final TouchEventTester mTouchEventTester;

    public ViewComponent(FrameContext scope) {
        this.mScope = scope;
        this.mGenericHandler = StyleHandler.create(scope);
        this.mTouchEventTester = new TouchEventTester(TOUCH_EVENTS);
    }

    @Override
    public final T create(String id, AttributeReader attributeJson) {
        T target = createView(attributeJson);
        if (target != null) {
            // The type tag is set before postCreate, so stylesheet matching there can see it.
            target.setTag(R.attr.actionBarTabTextStyle, getType());
        }
        return target;
    }

    public T createView(AttributeReader attributeJson) {
        return null;
    }

    /**
     * Children are destroyed first, then the view is removed from its parent. Its JS holder id is
     * used to drop both the registered object and every listener stored under that id.
     */
    @Override
    @CallSuper
    public void destroy(T view) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                destroyChildren((ViewGroup) view);
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            JsHolder holder = getJsHolderOfObject(view);
            if (holder != null) {
                String key = holder.getId();
                getObjectManager().remove(key);
                getListenerManager().removeAll(key);
            }
        }
    }

    @Override
    public Object get(T target, String key) {
        // "bridge-object" is answered here without consulting the view's ProHandler.
        if ("bridge-object".equals(key)) {
            return getBridgeObject();
        }
        ProHandler<T> handler = getProHandler(target);
        return handler != null ? handler.get(target, key) : null;
    }

    @Override
    @CallSuper
    public void listen(String id, View target, String type, boolean enable) {
        if (ViewEvents.isViewEvent(type)) {
            View bindTarget;
            // View events are bound to the JS holder of the view registered under the id prefix;
            // for example, generated id "list_t_7" looks up "list". When no such view is
            // registered, the target's own holder is used.
            String boundId = ComponentHelper.getComponentId(target);
            if (boundId != null) {
                bindTarget = findView(ComponentHelper.getIdPrefix(boundId));
            } else {
                bindTarget = null;
            }
            if (bindTarget == null) {
                bindTarget = target;
            }
            ViewEventBinder.bind(target, type, enable, getJsHolderOfObject(bindTarget));
            return;
        }
        // Touch and resize checks are not exclusive, so a type passes through both; the tester
        // decides whether a change actually needs the shared listener added or removed.
        if (this.mTouchEventTester.isTouchEvent(type)) {
            if (this.mTouchEventTester.shouldAttach(type, enable)) {
                attachTouchListener(id);
                // Made clickable so the view keeps receiving the touch sequence after the first
                // event.
                target.setClickable(true);
            } else if (this.mTouchEventTester.shouldDetach(type, enable, getJsHolder(id))) {
                removeTouchListener(id);
            }
        }
        if (type.equals("resize")) {
            if (enable) {
                attachLayoutChangeListener(id);
            } else {
                removeLayoutChangeListener(id);
            }
        }
    }

    private void attachTouchListener(String id) {
        // Depends on the TouchDispatcher that registerDefaultListeners stored under this id during
        // postCreate; the TouchEventListener is added at most once.
        TouchDispatcher touchListener = getListenerManager().get(id, TouchDispatcher.class);
        if (!touchListener.contains(TouchEventListener.class)) {
            touchListener.add(new TouchEventListener(this.mScope, findView(id)));
        }
    }

    private void removeTouchListener(String id) {
        getListenerManager().get(id, TouchDispatcher.class).remove(TouchEventListener.class);
    }

    private void attachLayoutChangeListener(String id) {
        // An existing layout listener for this id means resize is already enabled, so repeated
        // enables add nothing.
        if (getListenerManager().get(id, LayoutChangeListener.class) != null) {
            return;
        }
        LayoutChangeListener layoutListener = new LayoutChangeListener(this.mScope);
        findView(id).addOnLayoutChangeListener(layoutListener);
        getListenerManager().add(id, layoutListener);
    }

    private void removeLayoutChangeListener(String id) {
        findView(id).removeOnLayoutChangeListener(getListenerManager().remove(id, LayoutChangeListener.class));
    }

    private void destroyChildren(ViewGroup container) {
        // Walking from the last index keeps the remaining indices valid when a child's destroy
        // removes it from this container. Children without a JS holder are left alone.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            JsHolder holder = getJsHolderOfObject(child);
            if (holder != null) {
                String key = holder.getId();
                String typeName = getObjectManager().getType(key);
                // The child's type recorded in the object manager picks the creator, so each child
                // is torn down by its own handler.
                ComponentCreator creator = this.mScope.getComponentRegistry().getCreator(typeName);
                creator.destroy(child);
                getObjectManager().remove(key);
            }
        }
    }

    @Override
    public void set(T target, AttributeReader attributeJson) {
        // The StyleHandler applies the generic style attributes and returns the rest, and only a
        // non-empty remainder reaches the ProHandler.
        AttributeReader nativeAttributes = this.mGenericHandler.applyStyle(target, attributeJson);
        if (nativeAttributes != null && !nativeAttributes.isEmpty()) {
            ProHandler<T> handler = getProHandler(target);
            if (handler != null) {
                handler.set(target, nativeAttributes);
            }
        }
    }

    @Override
    public void postCreate(String id, T target) {
        if (target != null) {
            // Listeners are registered before attributes are applied, so the TouchDispatcher
            // exists by the time set or a later listen runs.
            registerDefaultListeners(id, target);
            AttributeReader defaultAttrs = getDefault();
            if (defaultAttrs == null) {
                defaultAttrs = new AttributeReader();
            }
            // A matching stylesheet rule's attributes are added on top of the type defaults before
            // the single set call; without a rule the defaults alone are applied.
            StyleRule rule = this.mScope.getStyleSheet().match(target);
            if (rule != null) {
                defaultAttrs.putAll(rule.getAttributes());
                set(target, defaultAttrs);
                return;
            }
            set(target, defaultAttrs);
        }
    }

    protected void registerDefaultListeners(String id, View target) {
        // Each view gets its own dispatcher registered under its id, with the scope's shared focus
        // listener as the first entry; it also receives focus changes.
        TouchDispatcher listener = new TouchDispatcher();
        getListenerManager().add(id, listener);
        FocusTouchListener focusListener = this.mScope.getFocusListener();
        listener.add(focusListener);
        target.setOnTouchListener(listener);
        target.setOnFocusChangeListener(focusListener);
    }

    public AttributeReader getDefault() {
        return null;
    }

    protected final FrameContext getScope() {
        return this.mScope;
    }

    protected final ObjectManager getObjectManager() {
        return this.mScope.getObjectManager();
    }

    protected final JsHolder getJsHolder(String id) {
        return getObjectManager().getJsHolder(id);
    }

    protected final JsHolder getJsHolderOfObject(Object obj) {
        return getObjectManager().getJsHolderOf(obj);
    }

    protected final ListenerManager getListenerManager() {
        return this.mScope.getListenerManager();
    }

    protected final Context getContext() {
        return this.mScope.getContext();
    }

    protected View findView(String id) {
        return getObjectManager().find(id, View.class);
    }

    /**
     * Same first-match scan as ScopedComponent.queryViewById: the first registered view with a
     * component property named id is returned, or null for an empty id.
     */
    protected View queryViewById(String id) {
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
