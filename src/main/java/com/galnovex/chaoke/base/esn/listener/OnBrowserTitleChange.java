package com.galnovex.chaoke.base.esn.listener;

/**
 * 网页标题变化时通知承载网页的 Activity
 */
public interface OnBrowserTitleChange {

    void onTitleChange(String title);
}
