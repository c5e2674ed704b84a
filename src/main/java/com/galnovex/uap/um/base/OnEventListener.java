package com.galnovex.uap.um.base;

import android.view.View;

/**
 * 控件事件（如 onsearch、onmonthchanged）的处理：view 为发出事件的控件，args 为事件参数（可能为 null）
 */
public interface OnEventListener {
    void onEvent(View view, UMEventArgs args);
}
