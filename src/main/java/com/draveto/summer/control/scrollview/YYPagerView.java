package com.draveto.summer.control.scrollview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.WebContainer;
import com.draveto.summer.core2.SuperSummerFragment;

/**
 * frame 组（openFrameGroup）：第 0 个子 view 是 ViewPager，每页一个 YYScrollView。
 * 组的网页容器取第一页的
 */
public class YYPagerView extends FrameLayout implements FrameView {
    private SuperSummerFragment mFragment;
    private String mFrameID;
    private YYScrollView firstPage;

    private YYPagerView(Context context) {
        super(context);
    }

    public static YYPagerView newInstance(Activity activity, SuperSummerFragment fragment, String id) {
        YYPagerView view = new YYPagerView((activity == null) ? fragment.getContext() : activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.mFragment = fragment;
        view.mFrameID = id;
        return view;
    }

    public void initWebContainer(YYScrollView page) {
        this.firstPage = page;
    }

    @Override
    public SuperSummerFragment getFragment() {
        return mFragment;
    }

    @Override
    public WebContainer getWebContainer() {
        return firstPage == null ? null : firstPage.getWebContainer();
    }

    @Override
    public String getFrameID() {
        return mFrameID;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * 边距总是设上；宽高为 "auto" 时不变，否则按像素数解析
     */
    public void setRect(int l, int t, int r, int b, String w, String h) {
        MarginLayoutParams lay = (MarginLayoutParams) getLayoutParams();
        lay.leftMargin = l;
        lay.topMargin = t;
        lay.rightMargin = r;
        lay.bottomMargin = b;
        if (!"auto".equals(w)) {
            lay.width = Integer.parseInt(w);
        }
        if (!"auto".equals(h)) {
            lay.height = Integer.parseInt(h);
        }
        setLayoutParams(lay);
    }

    /** 各页的网页一起释放 */
    @Override
    public void onDestroy() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup pager = (ViewGroup) getChildAt(0);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) instanceof YYScrollView) {
                    ((YYScrollView) pager.getChildAt(i)).onDestroy();
                }
            }
        }
        if (firstPage != null) {
            firstPage.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (firstPage != null) {
            firstPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
