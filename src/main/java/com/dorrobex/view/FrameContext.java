package com.dorrobex.view;

import android.content.Context;

import com.dorrobex.engine.activity.ActivityResultListener;
import com.dorrobex.ui.frame.FrameHost;

import com.dorrobex.view.component.listener.FocusTouchListener;
import com.dorrobex.view.core.ComponentRegistry;
import com.dorrobex.view.core.ListenerManager;
import com.dorrobex.view.core.ObjectManager;
import com.dorrobex.view.core.UrlResolver;
import com.dorrobex.view.core.ViewRegistry;
import com.dorrobex.view.css.StyleSheet;
import com.dorrobex.view.image.ImageManager;
import com.dorrobex.view.script.ErrorReporter;
import com.dorrobex.view.script.ScriptBridge;
import com.dorrobex.view.script.TemplateEngine;

/**
 * What components see of the frame (page) that hosts them: its context, registries, style sheet,
 * script bridge and main-thread queue. The host page implements it.
 */
public interface FrameContext {

    Context getContext();

    /**
     * Context of the hosting app, for views that outlive the page (frames).
     */
    Context getHostContext();

    FrameHost getHost();

    UrlResolver getUrlResolver();

    ComponentRegistry getComponentRegistry();

    ObjectManager getObjectManager();

    ViewRegistry getViewRegistry();

    Page getPage();

    ImageManager getImageManager();

    ListenerManager getListenerManager();

    StyleSheet getStyleSheet();

    FocusTouchListener getFocusListener();

    ErrorReporter getErrorReporter();

    TemplateEngine getTemplateEngine();

    ScriptBridge getBridge();

    void addActivityResultListener(ActivityResultListener listener);

    void removeActivityResultListener(ActivityResultListener listener);

    void postDelayed(Runnable runnable, long delay);

    boolean invalidateIfNeeded();

    boolean isReady();
}
