/*
 * Entry point of the style chain. It applies view-level attributes such as id, class, inline
 * style, enablement, visibility, data- and scope attributes and reparenting, then runs what
 * remains through its list of specialised handlers. Rules that the page's style sheet matches by
 * id, class or tag are applied by calling applyStyle again, and their leftovers are merged back
 * into the unhandled set. Each handler in the list receives the previous handler's leftovers, and
 * the final leftovers are returned, with null meaning nothing is left.
 */
package com.dorrobex.a.h.style;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.css.CssParser;
import com.dorrobex.view.css.StyleRule;
import com.dorrobex.view.css.StyleSheet;
import com.dorrobex.view.util.ViewUtils;
import com.dorrobex.view.component.ComponentHelper;
import com.dorrobex.view.component.ViewIdentity;
import com.dorrobex.view.component.widget.container.AttachableView;
import com.dorrobex.view.component.widget.container.ContainerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class ViewStyleHandler extends StyleHandler {

    private StyleSheet styleSheet;

    private List<StyleHandler> handlers;

    public ViewStyleHandler(FrameContext context) {
        super(context);
        styleSheet = context.getStyleSheet();
        initHandlers();
    }

    /**
     * The order of this list matters: each handler sees only the keys the earlier handlers left,
     * starting with layout and ending with opacity.
     */
    private void initHandlers() {
        handlers = new ArrayList<>();
        handlers.add(new LayoutStyleHandler(context));
        handlers.add(new BoxStyleHandler(context));
        handlers.add(new TextStyleHandler(context));
        handlers.add(new BackgroundStyleHandler(context));
        handlers.add(new BorderStyleHandler(context));
        handlers.add(new TransitionStyleHandler(context));
        handlers.add(new OpacityStyleHandler(context));
    }

    @Override
    public final AttributeReader applyStyle(View view, AttributeReader data) {
        if (data.isEmpty()) {
            return null;
        }
        final Set<String> attrs = data.keySet();
        // A "parent" key turns the call into a pure move: only moveToParent runs, and every other
        // key in the set is dropped.
        if (attrs.contains("parent")) {
            applyProperty(view, "parent", data);
            return null;
        }
        AttributeReader unhandledData = data.emptyCopy();
        for (String attr : attrs) {
            // applyProperty returns null for a consumed key, a reader for the leftovers of a rule
            // style or a nested object, or a plain value to keep under this key.
            Object unhandled = applyProperty(view, attr, data);
            if (unhandled != null) {
                if (unhandled instanceof AttributeReader) {
                    unhandledData.merge((AttributeReader) unhandled);
                } else {
                    unhandledData.setValue(attr, unhandled);
                }
            }
        }
        if (unhandledData.isEmpty()) {
            return null;
        }
        // The loop returns null as soon as a handler leaves an empty set. If a handler returns
        // null, the guard skips the remaining handlers and null is returned.
        for (StyleHandler handler : handlers) {
            if (unhandledData != null && !unhandledData.isEmpty()) {
                unhandledData = handler.applyStyle(view, unhandledData);
            }
            if (unhandledData != null && unhandledData.isEmpty()) {
                return null;
            }
        }
        return unhandledData;
    }

    private Object applyProperty(View view, String attr, AttributeReader data) {
        // Starting from the whole data means any case that does not overwrite it reports the full
        // set as unhandled.
        Object unhandled = data;
        switch (attr) {
            case "id":
                unhandled = applyId(view, data);
                break;
            case "class":
                unhandled = applyClassStyle(view, data.optString("class"));
                break;
            case "style":
                unhandled = applyStyleAttr(view, data);
                break;
            case "disabled":
                applyDisabled(view, data);
                unhandled = null;
                break;
            case "enabled":
                applyEnabled(view, data);
                unhandled = null;
                break;
            case "tagName":
                unhandled = applyTagName(view, data);
                break;
            case "name":
                unhandled = applyName(view, data);
                break;
            case "hidden":
                applyHidden(view, data);
                unhandled = null;
                break;
            case "parent":
                moveToParent(view, data);
                unhandled = null;
                break;
            case "tapmode":
                applyTapMode(view, data);
                unhandled = null;
                break;
            default:
                if (attr.startsWith("data-")) {
                    setAttribute(view, attr, data);
                    unhandled = null;
                    break;
                }
                if (attr.startsWith("scope")) {
                    setScope(view, attr, data);
                    unhandled = null;
                    break;
                }
                // A nested object keeps the whole data as unhandled, except for "text".
                final Object value = data.getValue(attr);
                // A nested value under "text" is kept as the string "[object]" under that key. A
                // null value makes unhandled null, so the key is dropped.
                if (value instanceof AttributeReader) {
                    if ("text".equals(attr)) {
                        unhandled = "[object]";
                    }
                } else {
                    unhandled = value;
                }
                break;
        }
        return unhandled;
    }


    /**
     * Records the id on the view's identity, looks up the id rule for the identity's page, and
     * applies that rule's style through applyStyle; the leftovers become this key's unhandled
     * result.
     */
    private Object applyId(View view, AttributeReader data) {
        final String viewId = data.optString("id");
        final ViewIdentity identity = ComponentHelper.getIdentity(view);
        identity.setId(viewId);
        final String pageId = identity.getPageId();
        final StyleRule rule = styleSheet.matchId(pageId, viewId);
        AttributeReader value = rule != null ? rule.getStyle() : null;
        return value != null ? applyStyle(view, value) : null;
    }

    private Object applyClassStyle(View view, String classes) {
        if (TextUtils.isEmpty(classes)) {
            return null;
        }
        String[] classNames = CssParser.splitClassNames(classes);
        final String component = ComponentHelper.getTagName(view);
        final StyleRule rule = styleSheet.matchClasses(component, classNames);
        AttributeReader containerClasses = null;
        // Containers first apply the rule's container style. When both the container style and the
        // class style leave keys, the class leftovers are merged into the container leftovers;
        // otherwise whichever result is non-null is returned.
        if (view instanceof ContainerView) {
            AttributeReader containerData = rule != null ? rule.getContainerStyle() : null;
            containerClasses = containerData != null ? applyStyle(view, containerData) : null;
        }
        AttributeReader classData = rule != null ? rule.getStyle() : null;
        if (classData != null) {
            classData = applyStyle(view, classData);
            if (containerClasses == null || classData == null) {
                return classData != null ? classData : containerClasses;
            }
            containerClasses.merge(classData);
        }
        return containerClasses;
    }

    private Object applyStyleAttr(View view, AttributeReader data) {
        final Object styleObj = data.getValue("style");
        if (styleObj == null) {
            return null;
        }
        AttributeReader style = null;
        if (styleObj instanceof AttributeReader) {
            style = (AttributeReader) styleObj;
        } else if (styleObj instanceof String) {
            style = StyleSheet.parseInline(styleObj.toString());
        }
        if (style != null) {
            // The inline style is tagged with the current page id so that handlers reading
            // data.getPageId, such as the background shorthand, can resolve relative image names.
            style.setPageId(getPageId());
            return applyStyle(view, style);
        }
        return null;
    }

    private Object applyName(View view, AttributeReader data) {
        final String name = data.optString("name");
        if (name != null) {
            ComponentHelper.setName(view, name);
        }
        // The name is returned as well as stored, so it stays in the unhandled set under "name"
        // for later handlers.
        return name;
    }


    private Object applyTagName(View view, AttributeReader data) {
        final String tagName = data.optString("tagName");
        final String identity = ComponentHelper.getTagName(view);
        // Matches a rule using the view's own tag name together with the given tagName, and
        // applies the rule's style through applyStyle.
        final StyleRule rule = styleSheet.matchTag(identity, tagName);
        final AttributeReader value = rule != null ? rule.getStyle() : null;
        if (value != null) {
            return applyStyle(view, value);
        }
        return null;
    }


    private void setEnabledState(View view, final boolean state) {
        // Sets the same enabled state on each View that ViewUtils.forEach visits for this view.
        ViewUtils.forEach(view, new ViewUtils.ViewCallback<View>(View.class) {

            @Override
            public void onView(View view) {
                view.setEnabled(state);
            }
        });
    }


    private void applyDisabled(View view, AttributeReader data) {
        Boolean state = data.getBooleanValue("disabled");
        if (state != null) {
            // The disabled flag is inverted before use; a missing value leaves enablement
            // unchanged.
            setEnabledState(view, !state);
        }
    }

    private void applyEnabled(View view, AttributeReader data) {
        Boolean state = data.getBooleanValue("enabled");
        if (state != null) {
            setEnabledState(view, state);
        }
    }

    private void applyHidden(View view, AttributeReader data) {
        Boolean isHidden = data.getBooleanValue("hidden");
        if (isHidden != null) {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            view.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void applyTapMode(View view, AttributeReader data) {
    }

    private void detachFromParent(View view) {
        ViewParent oldParent = view.getParent();
        if (oldParent instanceof ViewGroup) {
            ViewGroup oldViewGroup = ((ViewGroup) oldParent);
            oldViewGroup.removeView(view);
        }
    }

    private void attachToParent(View view, String parentId, int index) {
        // A parent id with no registered ViewGroup throws a RuntimeException.
        ViewGroup parent = context.getViewRegistry().findById(parentId, ViewGroup.class);
        if (parent == null) {
            throw new RuntimeException("Can not find view parent with id " + parentId + " for view " + view);
        }
        // A negative index, including the -1 default from moveToParent, appends the view at the
        // end.
        if (index >= 0) {
            parent.addView(view, index);
        } else {
            parent.addView(view);
        }
    }

    private void moveToParent(View view, AttributeReader data) {
        // The view is detached first in every case, so a null parent id leaves it removed from its
        // old parent.
        detachFromParent(view);
        String newParent = data.optString("parent");
        if (newParent != null) {
            int index = data.getInteger("index", -1).intValue();
            attachToParent(view, newParent, index);
            // The "elements" child is bound after attaching, and AttachableView views also receive
            // it directly.
            AttributeReader children = data.getChild("elements");
            ComponentHelper.bindElements(view, children);
            if (view instanceof AttachableView) {
                ((AttachableView) view).setElements(children);
            }
        }
    }

    private void setScope(View view, String attr, AttributeReader data) {
        ComponentHelper.setScope(view, attr);
    }

    private void setAttribute(View view, String attr, AttributeReader data) {
        // Strips the five-character "data-" prefix, so "data-user" is stored under "user".
        String name = attr.substring(5);
        ComponentHelper.setData(view, name, data.getValue(attr));
    }
}
