/*
 * A PopupWindow that changes how showAsDropDown places the popup. On API level 24 (N) it works out
 * where the anchor sits in its window and shows the popup at an absolute position just below it.
 * On other levels, on devices whose manufacturer string matches, with a global setting switched
 * on, it first shrinks the popup's height and then uses the normal drop-down.
 */
package com.selrivo.youpu.view;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.hpplay.common.utils.ScreenUtil;
import com.selrivo.youpu.library.utilties.DensityUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.SystemUtil;

public class CompatPopupWindow extends PopupWindow {

    public CompatPopupWindow(View contentView, int width, int height, boolean flag) {
        super(contentView, width, height, flag);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On N the popup is placed by hand: x is 0, the window's left edge, and y is the anchor's
        // top plus its height, so an anchor at y=300 that is 120 px tall puts the popup top at
        // 420.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
        } else {
            // 解决小米使用沉浸式模式底部虚拟按键导致弹出窗口不适配问题
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                // If the setting is missing this reads 0, so the height change happens only when
                // the setting exists and is non-zero.
                boolean isSoftNavigation = Settings.Global.getInt(ESNBaseApplication.getContext().getContentResolver(), "force_fsg_nav_bar", 0) != 0;
                if (isSoftNavigation) {
                    try {
                        // The cast needs the content view's context to be an Activity; any
                        // exception is swallowed and the earlier height stays. Example: screen
                        // 2000 px, status bar 60 px, 44 dp at density 3 = 132 px, giving 1808 px.
                        int height = SystemUtil.getScreenHeight(ESNBaseApplication.getContext()) - ScreenUtil.getStatusBarHeight((Activity) getContentView().getContext()) - DensityUtil.dipTopx(ESNBaseApplication.getContext(), 44);
                        setHeight(height);
                    } catch (Exception e) {
                    }
                }
            }
            super.showAsDropDown(anchor);
        }
    }
}
