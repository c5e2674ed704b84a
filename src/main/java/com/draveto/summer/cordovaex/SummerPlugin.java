package com.draveto.summer.cordovaex;

import android.app.Activity;
import android.text.TextUtils;

import com.draveto.summer.core2.SuperSummerActivity;
import com.draveto.summer.core2.SuperSummerFragment;

import org.apache.cordova.CordovaPlugin;

/**
 * summer 插件的基类：给出插件所在的窗口和 Activity
 */
public class SummerPlugin extends CordovaPlugin {

    public Activity getActivity() {
        return cordova.getActivity();
    }

    /** 插件所在页面容器的窗口 */
    public SuperSummerFragment getFragment() {
        if (cordova instanceof SummerInterface) {
            return ((SummerInterface) cordova).getFrameView().getFragment();
        }
        return null;
    }

    /** winId 为空时是插件所在的窗口，否则按窗口 id 查找，找不到返回 null */
    public SuperSummerFragment getFragment(String winId) {
        if (TextUtils.isEmpty(winId)) {
            return getFragment();
        }
        if (cordova.getActivity() instanceof SuperSummerActivity) {
            return ((SuperSummerActivity) cordova.getActivity()).getFragmentByWindowID(winId);
        }
        return null;
    }

    public void runOnUiThread(Runnable runnable) {
        cordova.getActivity().runOnUiThread(runnable);
    }
}
