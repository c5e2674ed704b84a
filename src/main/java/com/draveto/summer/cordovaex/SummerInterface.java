package com.draveto.summer.cordovaex;

import com.draveto.summer.core.FrameView;

import org.apache.cordova.CordovaInterface;

/**
 * 插件的宿主：除 Activity 外还给出插件所在的页面容器
 */
public interface SummerInterface extends CordovaInterface {

    FrameView getFrameView();
}
