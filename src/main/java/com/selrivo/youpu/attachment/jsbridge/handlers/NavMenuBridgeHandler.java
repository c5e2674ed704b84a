/*
 * Applies a navigation bar description sent by the page to the host's NavBar and progress bar.
 * handle collects the bar, the progress bar and the bridge client, and stops if any is missing.
 * applyNavMenu then parses parameters into a NewNavMenu, stores it on the page and sets
 * visibility, colours, divider and progress bar before building the left, right and centre items.
 * Each item with a callback name gets a click listener that calls that handler in the page through
 * the bridge client.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.applet.ui.page.AppletActivity;
import com.selrivo.youpu.applet.ui.page.AppletFragment;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.view.WebViewWrapper;
import com.selrivo.youpu.vo.h5.NewNavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenuItem;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.HorizontalProgressBar;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.List;

import org.json.JSONObject;

/**
 * 设置导航菜单栏
 */
public class NavMenuBridgeHandler extends BaseJsHandler {

    public NavMenuBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    private NavBar navBar;
    private HorizontalProgressBar progressBar;

    /**
     * Bridge client that item click listeners use to call handlers in the page.
     */
    private WebViewWrapper.BridgeWebViewClient bridgeCaller;

    private String tintColor;
    private WebBrowserView pageContext;
    private NewNavMenu navMenu;
    /**
     * True when the host fragment is an AppletFragment. Such a page keeps its bar visible on hide
     * and gets no right items.
     */
    private boolean isAppletPage;

    @Override
    public void handle(WebBrowserView pageContext, JSONObject dataJson) {
        JSONObject paramsData = dataJson.optJSONObject("parameters");
        this.pageContext = pageContext;
        navBar = pageContext.getNavBar();
        progressBar = pageContext.getProgressBar();
        bridgeCaller = pageContext.getMenuProvider();
        if (navBar == null || progressBar == null || bridgeCaller == null) {
            return;
        }
        applyNavMenu(pageContext, paramsData);
    }


    private void applyNavMenu(WebBrowserView pageContext, JSONObject data) {

        if (pageContext != null && pageContext.getHostFragment() instanceof AppletFragment) {
            isAppletPage = true;
        }

        if (data == null || pageContext == null) {
            return;
        }

        // Gson maps the parameters object onto NewNavMenu; if the result is null, the bar is left
        // as it was.
        navMenu = (NewNavMenu) GsonUtils.toObject(data, NewNavMenu.class);

        if (navMenu == null) {
            return;
        }
        pageContext.setNewNavMenu(navMenu);
        tintColor = navMenu.getTintColor();
        // A hide value of 1 returns before any styling, and on applet pages the bar is not even
        // hidden.
        if (navMenu.getHide() == 1) {
            if (!isAppletPage) {
                navBar.setVisibility(View.GONE);
            }
            return;
        }
        // This static flag on WebBrowserFragment also stops the bar from being shown, but only
        // after the menu has been stored on the page.
        if (WebBrowserFragment.hideNav) {
            return;
        }

        navBar.setVisibility(View.VISIBLE);

        // The background is applied only if Color.parseColor accepts the string, so an unknown
        // colour leaves the bar's background unchanged.
        if (isParsableColor(navMenu.getBackgroundColor())) {
            int color = Color.parseColor(navMenu.getBackgroundColor());
            navBar.setBackgroundColor(color);
            // The text colour follows the background: a background equal to the app's nav_bg
            // colour gets main_text_color, and any other parsed colour gets white text.
            if (color == YouPuApplication.getContext().getResources().getColor(R.color.nav_bg)) {
                navBar.setAllTextColor(YouPuApplication.getContext().getResources().getColor(R.color.main_text_color));
            } else {
                navBar.setAllTextColor(YouPuApplication.getContext().getResources().getColor(R.color.color_white));
            }
        }
        // A hideShadowImage of 0 shows the divider; any other value hides it.
        int hideShadow = 0;
        if (navMenu.getHideShadowImage() == 0) {
            hideShadow = View.VISIBLE;
        } else {
            hideShadow = View.GONE;
        }
        navBar.setDividerVisibility(hideShadow);

        // A progress bar colour string both shows and colours the bar; without one the bar is
        // hidden.
        if (!TextUtils.isEmpty(navMenu.getProgressBarColor())) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setColor(navMenu.getProgressBarColor());
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // A tint colour is applied after the background rule, so it overrides the text colour
        // chosen there.
        if (!StringUtil.isEmptyOrNull(tintColor)){
            navBar.setAllTextColor(tintColor);
        }
        setupLeftItems(navMenu.getLeftItems());
        if (!isAppletPage) {
            setupRightItems(navMenu.getRightItems());
        }

		// Only the first centre item is used; any further ones are ignored.
		if (navMenu.getCenterItems() != null && navMenu.getCenterItems().size() > 0) {
            setupCenterItem(navMenu.getCenterItems().get(0));
        }
    }

    private void setupLeftItems(List<NewNavMenuItem> items) {
        // A hidden left button, or a page that can go back and has loaded, calls
        // setProgressVisible(false) and leaves the existing left views unchanged.
        if (navMenu.isLeftBtnHidden()) {
            pageContext.setProgressVisible(false);
            return;
        }
        if (pageContext.canGoBack2() && pageContext.isPageLoaded()) {
            pageContext.setProgressVisible(false);
            return;
        }
        pageContext.setProgressVisible(true);
        // Left views are cleared and rebuilt only when a list is given; a null list keeps the
        // current ones.
        if (items == null) {
            return;
        }
        navBar.removeAllLeftViews();
        for (int i = 0; i < items.size(); i++) {
            NewNavMenuItem menu = items.get(i);
            if (menu != null) {
                // i > 0 is passed as true for every item after the first.
                View view = navBar.setNavLeftView(menu.toJSON(), i > 0);
                bindClickListener(menu.getCallback(), menu.toJSON(), view);
            }
        }
    }

    private void setupCenterItem(NewNavMenuItem item) {
        View view = navBar.setNavTitleView(item.getTitle(), item.getTitleColor(), item.getIcon(), item.getTitlePosition(),item.getFontSize(),item.getSubTitle(),item.getSubTitleColor());
        bindClickListener(item.getCallback(), item.toJSON(), view);
    }

    private void setupRightItems(List<NewNavMenuItem> items) {
        // Right items are skipped when there is no host activity or the host activity is an
        // AppletActivity.
        if (pageContext.getHostActivity() == null || pageContext.getHostActivity() instanceof AppletActivity) {
            return;
        }
        if (items == null) {
            return;
        }
        navBar.removeAllRightViews();
        // Right items are added from last to first. With three items the calls run for indices 2,
        // 1 and 0, and the flag is false only for index 0, which is added last.
        for (int i = items.size() - 1; i >= 0; i--) {
            NewNavMenuItem menu = items.get(i);
            if (menu != null) {
                View view = navBar.setNavRightView(menu.toJSON(), i > 0);
                bindClickListener(menu.getCallback(), menu.toJSON(),view);
            }
        }
    }

    /**
     * Items without a callback name get no listener. On click, the item's own JSON goes to the
     * named handler in the page and its reply is ignored.
     */
    private void bindClickListener(final String name, final JSONObject value, View view) {
        if (!TextUtils.isEmpty(name)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bridgeCaller.callHandler(name, value, new WVJBWebViewClient.WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it does not know; this check
     * lets applyNavMenu skip the background instead of failing.
     */
    private static boolean isParsableColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void release() {

    }
}
