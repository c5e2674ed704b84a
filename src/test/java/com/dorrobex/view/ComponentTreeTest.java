package com.dorrobex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;
import android.widget.Button;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.core.view.ui.switchview.SwitchComponent;
import com.dorrobex.core.view.ui.text.TextViewComponent;
import com.dorrobex.engine.activity.ActivityResultListener;
import com.dorrobex.swiper.SwiperModule;
import com.dorrobex.swiper.SwiperView;
import com.dorrobex.ui.composite.CompositeHandler;
import com.dorrobex.ui.frame.Frame;
import com.dorrobex.ui.frame.FrameGroup;
import com.dorrobex.ui.frame.FrameGroupHandler;
import com.dorrobex.ui.frame.FrameHandler;
import com.dorrobex.ui.frame.FrameHost;
import com.dorrobex.view.button.ButtonModule;
import com.dorrobex.view.component.ComponentHelper;
import com.dorrobex.view.component.listener.FocusTouchListener;
import com.dorrobex.view.component.widget.template.TemplateView;
import com.dorrobex.view.core.ComponentRegistry;
import com.dorrobex.view.core.ListenerManager;
import com.dorrobex.view.core.ObjectManager;
import com.dorrobex.view.core.UrlResolver;
import com.dorrobex.view.core.ViewRegistry;
import com.dorrobex.view.css.StyleRule;
import com.dorrobex.view.css.StyleSheet;
import com.dorrobex.view.image.ImageManager;
import com.dorrobex.view.plain.PlainViewModule;
import com.dorrobex.view.script.ErrorReporter;
import com.dorrobex.view.script.JsHolder;
import com.dorrobex.view.script.ScriptBridge;
import com.dorrobex.view.script.ScriptError;
import com.dorrobex.view.script.TemplateEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentTreeTest {

    /** The page hosting the engine, as an app embedding it would: registries, style sheet, frames. */
    static class Host implements FrameContext, ObjectManager, StyleSheet, FrameHost, ErrorReporter, Page {
        final Context context;
        final ComponentRegistry registry = new ComponentRegistry();
        final ListenerManager listeners = new ListenerManager();
        final Map<String, AttributeReader> classRules = new HashMap<>();
        final List<String> errors = new ArrayList<>();

        Host(Context context) {
            this.context = context;
            for (Object creator : new Object[]{new PlainViewModule(this), new TextViewComponent(this),
                    new ButtonModule(this), new SwitchComponent(this),
                    new CompositeHandler(this), new FrameHandler(this), new FrameGroupHandler(this),
                    new SwiperModule(this)}) {
                registry.register((com.dorrobex.view.core.ComponentCreator) creator);
            }
        }

        public Context getContext() { return context; }
        public Context getHostContext() { return context; }
        public FrameHost getHost() { return this; }
        public UrlResolver getUrlResolver() { return url -> "file:///android_asset/widget/" + url; }
        public ComponentRegistry getComponentRegistry() { return registry; }
        public ObjectManager getObjectManager() { return this; }
        public ViewRegistry getViewRegistry() { return null; }
        public Page getPage() { return this; }
        public ImageManager getImageManager() { return null; }
        public ListenerManager getListenerManager() { return listeners; }
        public StyleSheet getStyleSheet() { return this; }
        public FocusTouchListener getFocusListener() {
            return new FocusTouchListener() {
                public boolean onTouch(View v, MotionEvent event) { return false; }
                public void onFocusChange(View v, boolean hasFocus) { }
            };
        }
        public ErrorReporter getErrorReporter() { return this; }
        public TemplateEngine getTemplateEngine() { return null; }
        public ScriptBridge getBridge() { return null; }
        public void addActivityResultListener(ActivityResultListener listener) { }
        public void removeActivityResultListener(ActivityResultListener listener) { }
        public void postDelayed(Runnable runnable, long delay) { new android.os.Handler().postDelayed(runnable, delay); }
        public boolean invalidateIfNeeded() { return false; }
        public boolean isReady() { return true; }

        // ObjectManager: no scripts run in this page.
        public <T> T find(String id, Class<T> type) { return null; }
        public <T> Collection<T> findAll(Class<T> type) { return Collections.emptyList(); }
        public String getType(String id) { return null; }
        public JsHolder getJsHolder(String id) { return null; }
        public JsHolder getJsHolderOf(Object object) { return null; }
        public void remove(String id) { }

        // StyleSheet: rules by class name.
        public StyleRule match(View view) { return null; }
        public StyleRule matchId(String pageId, String id) { return null; }
        public StyleRule matchClasses(String tagName, String[] classNames) {
            AttributeReader style = new AttributeReader();
            for (String name : classNames) {
                if (classRules.containsKey(name)) style.putAll(classRules.get(name));
            }
            return style.isEmpty() ? null : new StyleRule(style, null);
        }
        public StyleRule matchTag(String tagName, String tag) { return null; }

        // FrameHost: frame groups are the host's own.
        public Frame callCreateFrame(AttributeReader attributes) { return null; }
        public FrameGroup callCreateFrameGroup(AttributeReader attributes) {
            return null;
        }

        public void reportError(ScriptError error) { errors.add(error.getMessage()); }
        public void reportWarning(ScriptError error) { errors.add(error.getMessage()); }

        public String getId() { return "main"; }
        public String resolveUrl(String pageId, String name) { return "file:///android_asset/widget/" + name; }
    }

    static class Root extends FrameLayout implements TemplateView {
        final Map<String, View> items = new HashMap<>();
        Root(Context context) { super(context); }
        public String getTemplate() { return null; }
        public void addItemView(View view) { items.put(String.valueOf(ComponentHelper.getComponentName(view)), view); }
        public View findItemView(String name) { return items.get(name); }
    }

    @Test
    public void screenIsBuiltFromItsDescriptionWithItsStyles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host(activity);
        host.classRules.put("title", StyleSheet.parseInline("color: #FF0000; font-size: 20px"));
        String description = "{type:'view', attributes:{name:'page', style:'background-color: #FFFFF0; width: 320px'}, children:["
                + "{type:'text', attributes:{name:'title', text:'周报', class:'title'}},"
                + "{type:'button', attributes:{name:'ok', text:'提交', style:'width: 100px; height: 40px; opacity: 0.5'}},"
                + "{type:'switch', attributes:{name:'notify', checked:true}},"
                + "{type:'composite', attributes:{name:'box', hidden:true}, children:[{type:'text', attributes:{name:'inner', text:'内'}}]},"
                + "{type:'frame', attributes:{name:'detail', url:'detail.html'}},"
                + "{type:'frame-group', attributes:{name:'tabs', index:1}},"
                + "{type:'swiper', attributes:{name:'banner', indicatorDots:true}},"
                + "{type:'unknown'}]}";
        Root root = new Root(activity);
        View page = ComponentHelper.createViewTree(host, root, AttributeReader.wrap(new JSONObject(description)));
        root.addView(page);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        // Each component became its native view, found by name, with its attributes and styles.
        assertEquals(Arrays.asList("Component create a not suport type: unknown"), host.errors);
        assertEquals(320, page.getLayoutParams().width);
        Bitmap drawn = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(drawn));
        assertEquals(0xFFFFFFF0, drawn.getPixel(300, 150));

        TextView title = (TextView) root.findItemView("title");
        assertEquals("周报", title.getText().toString());
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        assertEquals(20f, title.getTextSize(), 0.01f);

        Button ok = (Button) root.findItemView("ok");
        assertEquals("提交", ok.getText().toString());
        assertEquals(100, ok.getLayoutParams().width);
        assertEquals(40, ok.getLayoutParams().height);
        assertEquals(0.5f, ok.getAlpha(), 0.001f);

        CompoundButton notify = (CompoundButton) root.findItemView("notify");
        assertTrue(notify.isChecked());
        assertEquals(51, notify.getLayoutParams().width);

        ViewGroup box = (ViewGroup) root.findItemView("box");
        assertEquals(View.INVISIBLE, box.getVisibility());
        assertSame(root.findItemView("inner"), box.getChildAt(0));

        assertEquals("file:///android_asset/widget/detail.html",
                shadowOf((WebView) root.findItemView("detail")).getLastLoadedUrl());
        assertTrue(root.findItemView("tabs") instanceof FrameGroup);

        // The swiper's pages come from descriptions too.
        SwiperView banner = (SwiperView) root.findItemView("banner");
        ((SwiperModule) host.registry.getCreator("swiper")).call(banner, "load", AttributeReader.wrap(new JSONObject(
                "{data:[{type:'text', attributes:{text:'一'}}, {type:'text', attributes:{text:'二'}}]}")), null);
        assertEquals(2, banner.getItemCount());
    }

    @Test
    public void boundAttributesTakeTheirValuesFromEachDataItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host(activity);
        Root root = new Root(activity);
        View row = ComponentHelper.createViewTree(host, root, AttributeReader.wrap(new JSONObject(
                "{type:'view', children:[{type:'text', attributes:{name:'who', text:'$bind.user.name', color:'#00FF00'}},"
                        + "{type:'text', attributes:{name:'fixed', text:'成员'}}]}")));
        TextView who = (TextView) root.findItemView("who");
        // A bound value is not shown before data comes; static attributes apply at once.
        assertEquals("", who.getText().toString());
        assertEquals(0xFF00FF00, who.getCurrentTextColor());

        ComponentHelper.bindData(host, row, AttributeReader.wrap(new JSONObject("{user:{name:'alice'}}")), 0);
        assertEquals("alice", who.getText().toString());
        ComponentHelper.bindData(host, row, AttributeReader.wrap(new JSONObject("{user:{name:'bob'}}")), 1);
        assertEquals("bob", who.getText().toString());
        // Data without the path leaves the text as it was.
        ComponentHelper.bindData(host, row, AttributeReader.wrap(new JSONObject("{team:'x'}")), 2);
        assertEquals("bob", who.getText().toString());
        assertEquals("成员", ((TextView) root.findItemView("fixed")).getText().toString());
    }

    @Test
    public void aCompositeShowsItsChildrenOneBelowAnother() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Root root = new Root(activity);
        root.addView(ComponentHelper.createViewTree(new Host(activity), root, AttributeReader.wrap(new JSONObject(
                "{type:'composite', children:[{type:'text', attributes:{name:'a', text:'一'}},"
                        + "{type:'text', attributes:{name:'b', text:'二'}}, {type:'text', attributes:{name:'c', text:'三'}}]}"))));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        View a = root.findItemView("a"), b = root.findItemView("b"), c = root.findItemView("c");
        assertTrue(a.getHeight() > 0 && a.getBottom() <= b.getTop() && b.getBottom() <= c.getTop());
    }

    @Test
    public void aFormButtonShowsItsLabel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Root root = new Root(activity);
        root.addView(ComponentHelper.createViewTree(new Host(activity), root, AttributeReader.wrap(new JSONObject(
                "{type:'view', children:[{type:'button', attributes:{name:'send', type:'submit', text:'发送'}}]}"))));

        assertEquals("发送", ((Button) root.findItemView("send")).getText().toString());
    }
}
