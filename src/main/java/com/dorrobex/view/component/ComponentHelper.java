/*
 * Builds native views from JSON-like component nodes and keeps per-view metadata in view tags.
 * createViewTree walks a node and its "children" recursively. For each node, createComponent asks
 * the registered ComponentCreator for the node's type to create the view, then assigns it a
 * generated id and applies its attributes. Attribute values starting with "$bind" are not applied
 * at creation; they are stored in a BindingMap tag and resolved later by bindData. bindData fills
 * them from a data object, either by rendering a container's template or by walking the view tree.
 * The other helpers read and write a lazily created ViewIdentity and several tag slots.
 */
package com.dorrobex.view.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.widget.template.TemplateView;
import com.dorrobex.view.core.ComponentCreator;
import com.dorrobex.view.script.ScriptError;
import com.vivo.push.R;

import java.util.List;

public class ComponentHelper {
    /**
     * Equals 5, the length of "$bind"; used to cut the prefix off binding values.
     */
    static final int PREFIX_LENGTH = "$bind".length();
    /**
     * Shared by every view built through this class and incremented once per generated id, so each
     * call to generateUniqueId gets a new suffix; it is never reset here.
     */
    static int idCounter;

    /**
     * Returns null for a null node, a "#text" node, an unknown type or a failed create; the last
     * two cases are also reported to the scope's error reporter.
     */
    private static View createComponent(FrameContext scope, AttributeReader jsonReader) {
        if (jsonReader == null) {
            return null;
        }
        String type = jsonReader.optString("type");
        if (isTextNode(type)) {
            return null;
        }
        View view;
        ComponentCreator creator = getComponentCreator(scope, type);
        if (creator == null) {
            scope.getErrorReporter().reportError(ScriptError.create("Component create a not suport type: " + type));
            return null;
        }
        String id = jsonReader.optString("id");
        view = (View) creator.create(id, jsonReader);
        if (view != null) {
            // The view gets its generated id before postCreate and the event loop run, because
            // listen reads it back through getComponentId.
            assignComponentId(view, id);
            creator.postCreate(id, view);
            AttributeReader attributeJson2 = getAttributes(jsonReader);
            if (!(attributeJson2 == null || attributeJson2.isEmpty())) {
                AttributeReader staticJsonReader = new AttributeReader();
                for (String key : attributeJson2.keys()) {
                    Object value = attributeJson2.get(key);
                    if (value != null) {
                        String valueStr = value.toString();
                        // Each attribute goes one of two ways: static values are collected and
                        // applied at once, and "$bind" values are stored as data paths in the
                        // view's BindingMap, which is created on first use with this node's type.
                        if (!isBindingKey(valueStr)) {
                            staticJsonReader.put(key, value);
                        } else {
                            BindingMap bindData = getBindings(view);
                            if (bindData == null) {
                                bindData = new BindingMap(type);
                                setBindings(view, bindData);
                            }
                            // drop the "$bind" prefix and the character after it, keeping the data path
                            int valueStartIndex = valueStr.length();
                            // Example: "$bind.title" has length 11, which is more than 5, so the
                            // substring from index 6 is "title"; a bare "$bind" has length 5, so
                            // substring(5) yields "".
                            boolean needToLower = valueStartIndex > PREFIX_LENGTH;
                            bindData.addBinding(key, valueStr.substring(needToLower ? PREFIX_LENGTH + 1 : valueStartIndex));
                        }
                    }
                }
                // All static attributes go to the creator in one set call; this is skipped
                // entirely when the node has no attributes.
                creator.set(view, staticJsonReader);
            }
            // Each name in "events" is enabled on the view through the creator's listen, using the
            // node's raw id rather than the generated one.
            List<String> children = jsonReader.getList("events", String.class);
            if (children != null && children.size() > 0) {
                for (String each : children) {
                    creator.listen(id, view, each, true);
                }
            }
        } else {
            scope.getErrorReporter().reportError(ScriptError.create("Component create failed: " + type));
        }
        return view;
    }

    /**
     * A root call passes a null parent, and then the root view must be a TemplateView or null is
     * returned. That root becomes the parent for the whole subtree, so nested calls register each
     * created descendant with it through addItemView. Children that yield null, such as text
     * nodes, are skipped.
     */
    public static View createViewTree(FrameContext scope, TemplateView parent, AttributeReader jsonReader) {
        if (jsonReader == null) {
            return null;
        }
        View view = createComponent(scope, jsonReader);
        if (view == null) {
            return null;
        }
        if (parent == null) {
            if (!(view instanceof TemplateView)) {
                return null;
            }
            parent = (TemplateView) view;
        }
        List<AttributeReader> childrenNodes = jsonReader.getList("children", AttributeReader.class);
        if (childrenNodes == null) {
            return view;
        }
        for (AttributeReader subNodeJsonReader : childrenNodes) {
            View subView = createViewTree(scope, parent, subNodeJsonReader);
            if (subView != null) {
                ((ViewGroup) view).addView(subView);
                parent.addItemView(subView);
            }
        }
        return view;
    }

    public static AttributeReader getAttributes(AttributeReader jsonReader) {
        if (jsonReader == null) {
            return null;
        }
        return jsonReader.getReader("attributes");
    }

    public static ComponentCreator getComponentCreator(FrameContext scope, String type) {
        return scope.getComponentRegistry().getCreator(type);
    }

    public static String getComponentType(View view) {
        return getComponentState(view).getType();
    }

    // builds a JS object literal whose functions forward to callMethod
    public static String buildEventScript(String[] events) {
        // An empty or null array yields a bare "{}" without the surrounding parentheses.
        if (events == null || events.length == 0) {
            return "{}";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("({");
        int i = 0;
        int N = events.length;
        while (i < N) {
            String event = events[i];
            // Example: {"tap"} builds "({tap:function(){this.callMethod('tap', arguments[0],
            // arguments[1]);}})", passing the first two call arguments through.
            buffer.append(event + ":function(){this.callMethod('" + event + "', arguments[0], arguments[1]);}");
            if (i != N - 1) {
                buffer.append(",");
            }
            i++;
        }
        buffer.append("})");
        return buffer.toString();
    }

    public static void setViewIndex(View view, int index) {
        // Stored under its own tag key and read back by getViewIndex.
        view.setTag(R.attr.actionBarTabStyle, Integer.valueOf(index));
    }

    public static void setAttributes(View view, AttributeReader jsonReader) {
        AttributeReader attrReader = getAttributes(jsonReader);
        if (attrReader != null) {
            getComponentState(view).setAttributes(attrReader);
        }
    }

    public static void setBindings(View view, BindingMap callbacks) {
        view.setTag(R.attr.actionBarSize, callbacks);
    }

    public static void setComponentType(View view, String type) {
        getComponentState(view).setType(type);
    }

    public static void setComponentProperty(View view, String key, Object property) {
        getComponentState(view).setProperty(key, property);
    }

    /**
     * A TemplateView with a template handles the whole subtree in one render and returns without
     * recursing. Its template is rendered with the unwrapped data and dataIndex. Each key of the
     * result names an item view, and that key's sub-object is applied to it. Other views resolve
     * each stored binding against the data, then repeat for every child with the same data and
     * index.
     */
    public static void bindData(FrameContext scope, View view, Object data, int dataIndex) {
        if (view instanceof TemplateView) {
            TemplateView container = (TemplateView) view;
            String template = container.getTemplate();
            if (template != null) {
                if (data instanceof AttributeReader) {
                    data = AttributeReader.unwrap((AttributeReader) data);
                }
                Object value = null;
                try {
                    value = scope.getTemplateEngine().render(template, data, dataIndex);
                } catch (Exception e) {
                    // A render failure is only reported as a warning; value stays null and nothing
                    // is applied.
                    scope.getErrorReporter().reportWarning(ScriptError.create(e, "bind cell data error."));
                }
                if (value != null) {
                    AttributeReader vReader = AttributeReader.wrap(value);
                    for (String key : vReader.keys()) {
                        View target = container.findItemView(key);
                        if (target != null) {
                            // The item view's creator is looked up from the type stored in its
                            // BindingMap, so each item view found here must carry one.
                            applyAttributes(scope, target, getBindings(target).getType(), vReader.getReader(key));
                        }
                    }
                    return;
                }
                return;
            }
        }
        BindingMap callbacks = getBindings(view);
        if (callbacks != null) {
            for (String prop : callbacks.keySet()) {
                String binding = callbacks.get(prop);
                applyBinding(scope, view, callbacks.getType(), prop, binding, data);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                bindData(scope, group.getChildAt(i), data, dataIndex);
            }
        }
    }

    private static void applyAttributes(FrameContext scope, View target, String type, AttributeReader attrs) {
        if (attrs != null) {
            getComponentCreator(scope, type).set(target, attrs);
        }
    }

    /**
     * A non-empty binding path is resolved with query on an AttributeReader. Other data kinds
     * resolve to null, so nothing is set. An empty path passes the data itself, wrapped as the
     * single attribute property.
     */
    private static void applyBinding(FrameContext scope, View target, String type, String property, String binding, Object data) {
        if (!TextUtils.isEmpty(binding)) {
            if (data instanceof AttributeReader) {
                data = ((AttributeReader) data).query(binding);
            } else {
                data = null;
            }
        }
        if (data != null) {
            getComponentCreator(scope, type).set(target, AttributeReader.of(property, data));
        }
    }

    public static boolean isBindingKey(String value) {
        // Matches by prefix only, so "$binding" also counts as a binding value.
        return value != null && value.startsWith("$bind");
    }

    public static String getComponentName(View view) {
        return getComponentState(view).getName();
    }

    public static void removeComponentProperty(View view, String key) {
        getComponentState(view).removeProperty(key);
    }

    public static boolean isTextNode(String type) {
        // The null check is covered by equals, which returns false for null.
        return type != null && "#text".equals(type);
    }

    /**
     * Creates and stores an empty ViewIdentity on first access, so the getters and setters built
     * on it never see null.
     */
    public static ViewIdentity getComponentState(View view) {
        ViewIdentity component = (ViewIdentity) view.getTag(R.attr.actionBarSplitStyle);
        if (component == null) {
            component = new ViewIdentity();
            view.setTag(R.attr.actionBarSplitStyle, component);
        }
        return component;
    }

    public static String getIdPrefix(String id) {
        // Expects an underscore in id; for "header_t_4" this returns "header", and for
        // "my_btn_t_4" it returns "my", cutting at the first underscore.
        int index = id.indexOf('_');
        return id.substring(0, index);
    }

    public static void assignComponentId(View view, String id) {
        // The string id is kept in a tag for getComponentId, and its hashCode becomes the numeric
        // Android id, so different strings may still share a numeric id.
        String resId = generateUniqueId(id);
        view.setTag(R.attr.actionBarTabBarStyle, resId);
        view.setId(resId.hashCode());
    }

    public static ComponentScope getComponentScope(View view) {
        // Unlike getComponentState, this does not create a ViewIdentity and returns null when none
        // is stored yet.
        ViewIdentity component = (ViewIdentity) view.getTag(R.attr.actionBarSplitStyle);
        if (component != null) {
            return component.getScope();
        }
        return null;
    }

    private static String generateUniqueId(String type) {
        // Example: with the counter at 2 and argument "btn", the counter becomes 3 and the result
        // is "btn_t_3".
        idCounter++;
        return type + "_t_" + idCounter;
    }

    public static boolean hasComponentProperty(View view, String key) {
        ViewIdentity component = getComponentState(view);
        return component != null && component.hasProperty(key);
    }

    public static BindingMap getBindings(View view) {
        return (BindingMap) view.getTag(R.attr.actionBarSize);
    }

    public static String getComponentId(View view) {
        return (String) view.getTag(R.attr.actionBarTabBarStyle);
    }

    public static Integer getViewIndex(View view) {
        return (Integer) view.getTag(R.attr.actionBarTabStyle);
    }

    public static ViewIdentity getIdentity(View view) {
        return getComponentState(view);
    }

    /**
     * The component type, which style rules use as tag name.
     */
    public static String getTagName(View view) {
        return getComponentType(view);
    }

    public static void setName(View view, String name) {
        getComponentState(view).setName(name);
    }

    public static void setScope(View view, String name) {
        getComponentState(view).setScope(new ComponentScope(name));
    }

    public static void setData(View view, String name, Object value) {
        getComponentState(view).setData(name, value);
    }

    public static void bindElements(View view, AttributeReader elements) {
        getComponentState(view).setElements(elements);
    }
}
