package com.draveto.summer.control.scrollgroupview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.draveto.summer.control.scrollview.YYScrollView;
import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.WebContainer;
import com.draveto.summer.core2.SuperSummerFragment;

/**
 * 叠放的一组 frame（每个子 view 是一个 YYScrollView），同一时刻只显示其中一个
 */
public class YYScrollViewGroup extends FrameLayout implements FrameView {
    private final SuperSummerFragment mFragment;
    private final String mFrameID;

    public YYScrollViewGroup(Context context, SuperSummerFragment fragment, String id) {
        super(context);
        this.mFragment = fragment;
        this.mFrameID = id;
    }

    @Override
    public SuperSummerFragment getFragment() {
        return mFragment;
    }

    /** 正在显示的那一页的网页容器 */
    @Override
    public WebContainer getWebContainer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child instanceof YYScrollView) {
                return ((YYScrollView) child).getWebContainer();
            }
        }
        return null;
    }

    @Override
    public String getFrameID() {
        return mFrameID;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof YYScrollView) {
                ((YYScrollView) getChildAt(i)).onDestroy();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WebContainer web = getWebContainer();
        if (web != null) {
            web.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
