package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.galnovex.sns.im.log.YYIMLogger;

import java.lang.reflect.Constructor;

/**
 * 顶部栏功能项的基类：一个功能项对应顶部栏上的一个 View。
 * 宿主按 Class 用 newInstance 创建功能项，以 getFuncId 作为 View id 分发点击到 onclick，
 * 需要刷新外观时调用 reView。
 */
public abstract class BaseTopFunc {

    private static final String TAG = "BaseTopFunc";

    private Activity activity;

    public BaseTopFunc(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 通过 (Activity) 构造方法创建功能项，失败时返回 null
     */
    public static BaseTopFunc newInstance(Class<?> funcClass, Activity activity) {
        try {
            Constructor<?> constructor = funcClass.getConstructor(Activity.class);
            return (BaseTopFunc) constructor.newInstance(activity);
        } catch (Exception e) {
            YYIMLogger.d(TAG, "create top func failed: " + funcClass + ", " + e);
            return null;
        }
    }

    /** 功能项 View 的 id，宿主按它分发点击 */
    public abstract int getFuncId();

    /** 创建功能项的 View，View 的 id 须为 getFuncId() */
    public abstract View initFuncView(LayoutInflater inflater);

    /** 点击处理 */
    public void onclick(View v) {
    }

    /** 按宿主当前状态刷新外观 */
    public void reView() {
    }
}
