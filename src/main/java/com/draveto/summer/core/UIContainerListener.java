package com.draveto.summer.core;

/**
 * 页面容器（frame）的事件监听：startEvent 在页面开始加载时带上开窗时间，
 * doEvent 在事件（如 onPageFinished）发生时，loadErrorEvent 在 url 加载失败时
 */
public interface UIContainerListener {

    void startEvent(String openWindowTime);

    void doEvent(Object... params);

    default void loadErrorEvent(String url) {
    }
}
