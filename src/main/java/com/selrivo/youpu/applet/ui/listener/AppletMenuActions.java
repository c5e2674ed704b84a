package com.selrivo.youpu.applet.ui.listener;

import com.galnovex.chaoke.base.esn.view.AppletCapsuleRightMenuView;

/**
 * 小程序胶囊菜单（更多、关闭）及“更多”弹出框各项的操作。
 * 页面实现下面六个操作，弹出框按菜单项调用 onXxxClick
 */
public interface AppletMenuActions extends AppletCapsuleRightMenuView.OnMenuClickListener {

    /** 返回小程序主页 */
    void initWebHolder();

    /** 转发 */
    void createBridgeListener();

    /** 重新加载 */
    void clearWebCache();

    /** 打开小程序的快捷入口页 */
    void configWebSettings();

    /** 关闭弹出框 */
    void updateRefreshMode();

    /** 发送到会话 */
    void updateBackNav();

    default void onHomePageClick() {
        initWebHolder();
    }

    default void onForwardClick() {
        createBridgeListener();
    }

    default void onAboutClick() {
        clearWebCache();
    }

    default void onShortcutClick() {
        configWebSettings();
    }

    default void onCancelClick() {
        updateRefreshMode();
    }

    default void onShareClick() {
        updateBackNav();
    }
}
