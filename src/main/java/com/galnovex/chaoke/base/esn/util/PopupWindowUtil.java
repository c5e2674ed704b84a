package com.galnovex.chaoke.base.esn.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow 显示
 */
public class PopupWindowUtil {

    /**
     * 显示在 anchor 下方；7.0 上高度为 MATCH_PARENT 时需手动限定高度
     */
    public static void showBelow(View anchor, PopupWindow popupWindow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom;
            popupWindow.setHeight(height);
        }
        popupWindow.showAsDropDown(anchor);
    }
}
