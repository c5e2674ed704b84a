/*
 * Applies a page-supplied navigation bar description to the browser's nav bar and progress bar.
 * This covers visibility, background and text colors, the divider, and left, right and center
 * items whose clicks call back into the page. handle caches the view's nav bar, progress bar and
 * menu provider in fields. applyNavMenu then parses the JSON into a NewNavMenu and drives the
 * setters, which read those fields. Success is reported only when applyNavMenu reaches its end;
 * each early return leaves the page without a response.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.applet.ui.page.AppletFragment;
import com.selrivo.youpu.scan.WWCaptureActivity;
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

public class NavBarStyleHandler extends BaseJsHandler {

    /**
     * Holds the last parsed menu; setLeftItems reads its left-button flag, so it must be set
     * before the item setters run.
     */
    private NewNavMenu navMenu;

    private WebBrowserView webPage;
    private NavBar navBar;
    private HorizontalProgressBar progressBar;
    private String tintColor;

    /**
     * Used by every click listener bound here, so clicks go through the provider captured on the
     * latest handle call.
     */
    private WebViewWrapper.BridgeWebViewClient bridgeCaller;

    public NavBarStyleHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void release() {
    }

    @Override
    public void handle(WebBrowserView webPage, JSONObject data) {

        this.webPage = webPage;
        this.navBar = this.webPage.getNavBar();
        this.progressBar = this.webPage.getProgressBar();
        this.bridgeCaller = this.webPage.getMenuProvider();

        // Missing pieces end the call silently, before any parsing.
        if (navBar == null || progressBar == null || bridgeCaller == null) {
            return;
        }

        applyNavMenu(webPage, data);

    }

    private void applyNavMenu(WebBrowserView webPage, final JSONObject data) {
        if (data == null || webPage == null) {
            return;
        }

        // Hosts that are an AppletFragment are left untouched and get no response.
        if (webPage != null && webPage.getHostFragment() instanceof AppletFragment) {
            return;
        }

        navMenu = GsonUtils.toObject(data, NewNavMenu.class);
        if (navMenu == null) {
            return;
        }

        // The page is forced to 1, so the next check depends only on the host activity type.
        navMenu.setPage(1);

        // In the scan activity, the activity's own nav bar replaces the one taken from the view.
        if (navMenu.getPage() == 1 && webPage.getHostActivity() instanceof WWCaptureActivity) {
            WWCaptureActivity activity = (WWCaptureActivity) webPage.getHostActivity();
            if (activity != null) {
                navBar = activity.getNavBar();
            }
        }

        if (navBar == null) {
            return;
        }

        webPage.setNewNavMenu(navMenu);
        tintColor = navMenu.getTintColor();
        // A hide value of 1 only hides the bar and skips every other setting, then still responds.
        if (navMenu.getHide() == 1) {     // 隐藏导航栏
            navBar.setVisibility(View.GONE);
        } else {
            // With the static hideNav flag set, vertical pages keep their current bar and get no
            // response.
            if (WebBrowserFragment.hideNav && !webPage.isHorizontal()) {
                return;
            }

            navBar.setVisibility(View.VISIBLE);

            //背景色
            if (!TextUtils.isEmpty(navMenu.getBackgroundColor()) && isColor(navMenu.getBackgroundColor())) {
                int color = Color.parseColor(navMenu.getBackgroundColor());
                navBar.setBackgroundColor(color);

                // Text is dark only when the background exactly equals the nav_bg resource color;
                // any other valid color gets white text. A tintColor further down overrides either
                // choice.
                if (color ==
                        YouPuApplication.getContext().getResources().getColor(R.color.nav_bg)) {
                    navBar.setAllTextColor(YouPuApplication.getContext().getResources().getColor(
                            R.color.main_text_color));
                } else {
                    navBar.setAllTextColor(YouPuApplication.getContext().getResources().getColor(
                            R.color.color_white));
                }
            }

            // A hideShadowImage of 0 shows the divider; any other value hides it.
            int statusDivider = (navMenu.getHideShadowImage() == 0) ? View.VISIBLE : View.GONE;
            navBar.setDividerVisibility(statusDivider);

            //进度条颜色
            if (!TextUtils.isEmpty(navMenu.getProgressBarColor())) {
                // The progress bar is shown only when a color string is given and is hidden
                // otherwise.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setColor(navMenu.getProgressBarColor());
            } else {
                progressBar.setVisibility(View.GONE);
            }

            //字体颜色
            if (!StringUtil.isEmptyOrNull(tintColor)) {
                navBar.setAllTextColor(tintColor);
            }

            setLeftItems(navMenu.getLeftItems());
            setRightItems(navMenu.getRightItems());

            // Only the first center item is used; further entries are ignored.
            if (navMenu.getCenterItems() != null && navMenu.getCenterItems().size() > 0) {
                setCenterItem(navMenu.getCenterItems().get(0));
            }
        }

        respond("0", "set navigation bar style successful", null);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot read, such as "red1"
     * or "#12", and that exception is the test.
     */
    private static boolean isColor(String colorString) {
        try {
            Color.parseColor(colorString);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void setLeftItems(List<NewNavMenuItem> leftItems) {
        // When the left button is hidden, or the page can go back with its load finished, the
        // existing left views stay as they are and only the view's progress flag is set.
        if (this.navMenu.isLeftBtnHidden()) {
            this.webPage.setProgressVisible(false);
            return;
        }
        if (this.webPage.canGoBack2() && this.webPage.isPageLoaded()) {
            this.webPage.setProgressVisible(false);
            return;
        } else {
            this.webPage.setProgressVisible(true);
        }
        if (leftItems == null) return;
        navBar.removeAllLeftViews();
        // Left items are added in list order, and every item after the first is flagged with an
        // arrow; for example, three items give false, true, true.
        for (int i = 0; i < leftItems.size(); i++) {
            NewNavMenuItem itemMenu = leftItems.get(i);
            if (itemMenu == null) continue;
            final boolean hasLeftArrow = i > 0;
            View view = navBar.setNavLeftView(itemMenu.toJSON(), hasLeftArrow);
            bindClick(itemMenu.getCallback(), itemMenu.toJSON(), view);
        }
    }

    private void setCenterItem(NewNavMenuItem centerMenu) {
        View view = navBar.setNavTitleView(centerMenu.getTitle(),
                centerMenu.getTitleColor(),
                centerMenu.getIcon(),
                centerMenu.getTitlePosition(),
                centerMenu.getFontSize(),
                centerMenu.getSubTitle(),
                centerMenu.getSubTitleColor());
        bindClick(centerMenu.getCallback(), centerMenu.toJSON(), view);
    }

    private void setRightItems(List<NewNavMenuItem> rightItems) {
        if (rightItems == null) return;
        // Right items are added from last to first, and every index above 0 is flagged with an
        // arrow, so the first list item is added last and without one.
        navBar.removeAllRightViews();
        int size = rightItems.size();
        for (int i = size - 1; i >= 0; i--) {
            NewNavMenuItem item = rightItems.get(i);
            if (item == null) continue;
            final boolean hasRightArrow = i > 0;
            View v = navBar.setNavRightView(item.toJSON(), hasRightArrow);
            bindClick(item.getCallback(), item.toJSON(), v);
        }
    }

    private void bindClick(final String callbackName, final JSONObject data, final View view) {
        // Items without a callback name get no click listener.
        if (TextUtils.isEmpty(callbackName)) return;

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The page's reply to the click is ignored.
                bridgeCaller.callHandler(callbackName, data, new WVJBWebViewClient.WVJBResponseCallback() {

                    @Override
                    public void callback(Object data) {
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
