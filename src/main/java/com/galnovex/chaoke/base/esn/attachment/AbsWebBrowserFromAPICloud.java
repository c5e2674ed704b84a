package com.galnovex.chaoke.base.esn.attachment;

import android.app.Activity;

/**
 * APICloud 容器内的网页提供给原生 JS 桥的上下文：宿主页面、网页地址、窗口名，
 * 以及把原生消息转交给该网页的通道
 */
public abstract class AbsWebBrowserFromAPICloud {

	public abstract Activity getActivity();

	public abstract String getUrl();

	public abstract String getWindowName();

	public abstract String getFrameName();

	public abstract WVJBWebViewClient.YouZoneToAPICloudCallback getYouZoneToAPICloudCallback();
}
