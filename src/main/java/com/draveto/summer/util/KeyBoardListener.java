package com.draveto.summer.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时，窗口不会自动缩小：按可见区域调整内容的高度，使输入框不被键盘挡住
 */
public class KeyBoardListener {

    private final Activity activity;
    private View content;
    private FrameLayout.LayoutParams contentParams;
    private int usableHeightPrevious;

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardListener getInstance(Activity activity) {
        return new KeyBoardListener(activity);
    }

    public void init() {
        FrameLayout contentContainer = activity.findViewById(android.R.id.content);
        if (contentContainer == null || contentContainer.getChildCount() == 0) {
            return;
        }
        content = contentContainer.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        contentParams = (FrameLayout.LayoutParams) content.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = content.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        if (heightDifference > usableHeightSansKeyboard / 4) {
            contentParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            contentParams.height = usableHeightSansKeyboard;
        }
        content.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
