package com.selrivo.youpu.applet.ui.listener;

import com.galnovex.chaoke.base.esn.view.AppletCapsuleRightMenuView;

/**
 * 小程序胶囊菜单（更多、关闭）及“更多”弹出框各项的操作。
 * 页面实现下面六个操作，弹出框按菜单项调用 onXxxClick
 */
public interface AppletMenuActions extends AppletCapsuleRightMenuView.OnMenuClickListener {

    /** 返回小程序主页 */
    void initWebHolder();

    /** 转发（分享到动态） */
    void createBridgeListener();

    /** 发送到会话（分享页） */
    void clearWebCache();

    /** 打开小程序的介绍页（mini.html） */
    void configWebSettings();

    /** 关闭弹出框 */
    void updateRefreshMode();

    /** 添加到桌面快捷方式 */
    void updateBackNav();

    default void onHomePageClick() {
        initWebHolder();
    }

    default void onForwardClick() {
        createBridgeListener();
    }

    default void onAboutClick() {
        configWebSettings();
    }

    default void onShortcutClick() {
        updateBackNav();
    }

    default void onCancelClick() {
        updateRefreshMode();
    }

    default void onShareClick() {
        clearWebCache();
    }
}
