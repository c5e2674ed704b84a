package com.galnovex.email.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galnovex.email.R;
import com.galnovex.email.db.EmailTable;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers shared by the mail screens, and the values handed from one screen to the next.
 */
public class EmailTools {

    /**
     * 联系人头像底色，按位置循环使用
     */
    public static final int[] LOGO_COLORS = {R.color.email_logo_color_1, R.color.email_logo_color_2,
            R.color.email_logo_color_3, R.color.email_logo_color_4, R.color.email_logo_color_5,
            R.color.email_logo_color_6, R.color.email_logo_color_7};

    /**
     * 转发、回复或编辑草稿时交给写信页的邮件
     */
    public static EmailTable newEmailEmailTable;

    /**
     * 写信页交给发送服务的正文（内容可能过长，不放在 Intent 中）
     */
    public static String sendEmailServicEmailContent;

    public static float dip2px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static int getCPUCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static void closeStream(Closeable[] closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void closeSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Lets the keyboard come up as soon as the activity shows.
     */
    public static void showSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Focuses the view and shows the keyboard for it.
     */
    public static void forcedShowInput(Context context, View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
