/*
 * Applies a page's navigation menu to the native nav bar. handle checks the shared
 * WebBrowserFragment flags, shows the bar, parses parameters into a NavMenu and stores it on the
 * view. It then sets the title and screen orientation, and applyMenuStyle colours the bar and
 * configures its right-hand control. The navBar field is set in handle before applyMenuStyle runs,
 * so applyMenuStyle depends on being called from there.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.vo.h5.NavMenu;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.NavBar.RightMode;

import org.json.JSONObject;

public class NavBarHandler extends BaseJsHandler {
    /**
     * The nav bar of the last handled view; written by handle and read by applyMenuStyle.
     */
    private NavBar navBar;

    public NavBarHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject data) {
        // This static flag on WebBrowserFragment suppresses every nav update, across all
        // instances.
        if (WebBrowserFragment.hideNav) {
            return;
        }
        navBar = view.getNavBar();
        if (navBar == null) {
            return;
        }
        navBar.setVisibility(View.VISIBLE);
        // Clears the shared hideNavMenu flag whenever a menu is applied.
        WebBrowserFragment.hideNavMenu = false;
        String parameters = data.optString("parameters");
        NavMenu navMenu = GsonUtils
                .toObject(parameters, NavMenu.class);
        // The parsed menu is stored on the view even when it is null.
        view.setNavMenu(navMenu);
        if (navMenu != null) {
            // Title precedence is: first center value, then selectedGroupTitle, then the menu's
            // own title. For center [A], group title B and title C, the bar ends on C; with an
            // empty title it stays on B.
            if (navMenu.getCenterValues() != null
                    && navMenu.getCenterValues().size() > 0) {
                navBar.showTitleIndicator();
                navBar.setTitle(navMenu.getCenterValues().get(0).getValue());
                if (!TextUtils.isEmpty(WebBrowserFragment.selectedGroupTitle)) {
                    navBar.setTitle(WebBrowserFragment.selectedGroupTitle);
                }
            } else {
                navBar.hideTitleIndicator();
            }
            if (!TextUtils.isEmpty(navMenu.getTitle())) {
                navBar.setTitle(navMenu.getTitle());
            }

            // A screenOrientation of "2" switches the host activity to landscape; other values
            // leave the orientation unchanged.
            if ("2".equals(navMenu.getScreenOrientation()) && view.getHostActivity() != null) {
                view.getHostActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        applyMenuStyle(navMenu);
    }

    private void applyMenuStyle(NavMenu navMenu) {
        if (navMenu == null) {
            return;
        }
        if (!TextUtils.isEmpty(navMenu.getNavColor())) {
            try {

                // Color.parseColor throws IllegalArgumentException for an unrecognised string. The
                // catch then leaves both the background and the text colours as they were.
                int c = Color.parseColor(navMenu.getNavColor());
                navBar.setBackgroundColor(c);
                // Text turns dark only when the colour exactly matches R.color.nav_bg; any other
                // background gets white text.
                if (c == YouPuApplication.getContext().getResources().getColor(R.color.nav_bg)) {
                    navBar.setAllTextColor(YouPuApplication.getContext().getResources().getColor(R.color.main_text_color));
                } else {
                    navBar.setAllTextColor(YouPuApplication.getContext().getResources().getColor(R.color.color_white));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Type 1 shows an icon button, type 2 a text button with rightTitle, and anything else
        // disables the right control.
        if (navMenu.getType() == 1) {
            navBar.setRightMode(RightMode.BUTTON);
            if (!TextUtils.isEmpty(navMenu.getIcon())) {
                navBar.setRightDrawable(navMenu.getIcon());
            }else{
                // Without an icon, type 1 falls back to a disabled right control and passes -1 as
                // the drawable.
                navBar.setRightMode(NavBar.RightMode.DISABLED);
                navBar.setRightDrawable(-1);
            }
        } else if (navMenu.getType() == 2) {
            navBar.setRightMode(RightMode.TEXT);
            navBar.setRightText(navMenu.getRightTitle());

        } else {
            navBar.setRightMode(RightMode.DISABLED);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
