package com.galnovex.chaoke.base.esn.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 不同 SDK 版本的兼容调用
 */
public class SdkCompatibleUtil {

    public static void setBackgroud(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
