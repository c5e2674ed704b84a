package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;

/**
 * 软键盘工具
 */
public class InputMethodUtil {

    public static void hideInputMethod(Activity activity) {
        Util.hideInputMethod(activity);
    }

    public static void hideInputMethod(Context context, View view) {
        Util.hideInputMethod(context, view);
    }

    public static void showInputMethod(Context context) {
        Util.showInputMethod(context);
    }

    public static void openInputMethod(View view) {
        Util.openInputMethod(view);
    }

    /**
     * 根视图可见区域比屏幕小出 1/4 以上时认为键盘已弹出
     */
    public static boolean isKeyBoardShown(View view) {
        if (view == null) {
            return false;
        }
        View root = view.getRootView();
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        int screenHeight = root.getHeight();
        return screenHeight - rect.bottom > screenHeight / 4;
    }

    /**
     * 点击当前输入框以外的区域时收起键盘
     */
    public static void checkHideKeyboard(MotionEvent ev, View focus, Activity activity) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN || !(focus instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        focus.getLocationInWindow(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        boolean inside = x > location[0] && x < location[0] + focus.getWidth()
                && y > location[1] && y < location[1] + focus.getHeight();
        if (!inside) {
            hideInputMethod(activity, focus);
        }
    }

    /**
     * InputMethodManager 持有已销毁 Activity 的 View，置空避免泄漏
     */
    public static void fixInputMethodManagerLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fields) {
            try {
                Field field = imm.getClass().getDeclaredField(name);
                field.setAccessible(true);
                Object obj = field.get(imm);
                if (obj instanceof View && ((View) obj).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
