package com.draveto.summer.core;

import android.view.View;

import com.draveto.summer.core2.SuperSummerFragment;

/**
 * 窗口（fragment）里的一个页面容器：根页面、普通 frame、frame 组都是 FrameView，
 * 由 FrameViewManager 按 frame id 登记
 */
public interface FrameView {

    /** 页面容器所在的窗口 */
    SuperSummerFragment getFragment();

    /** 承载网页的容器；尚未加载 url 时可能为 null */
    WebContainer getWebContainer();

    String getFrameID();

    /** 加到窗口根布局里的 view */
    View getView();

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
