package com.galnovex.uap.um.control.tellservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galnovex.uap.um.base.UMAttributeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 通话时浮在其他界面上的小窗：页面用 setView 交来窗口内容，width / height（尺寸，见 UMAttributeHelper）、
 * opacity（0~1）给出大小和透明度。服务启动时显示，停止时去掉；没有悬浮窗权限时不显示
 */
public class ListeningCallService extends Service {
    private static View pendingView;
    private static final Map<String, String> properties = new HashMap<>();

    private View shownView;

    public static void setView(View view) {
        pendingView = view;
    }

    public static void setProperty(String key, String value) {
        properties.put(key, value);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (pendingView != null && shownView == null
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    size(properties.get("width")), size(properties.get("height")),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            try {
                lp.alpha = Float.parseFloat(properties.containsKey("opacity") ? properties.get("opacity") : "1");
            } catch (NumberFormatException e) {
                lp.alpha = 1f;
            }
            if (pendingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) pendingView.getParent()).removeView(pendingView);
            }
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(pendingView, lp);
            shownView = pendingView;
        }
        return START_NOT_STICKY;
    }

    private static int size(String value) {
        if (TextUtils.isEmpty(value)) {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if ("fill".equals(value)) {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }
        return UMAttributeHelper.getSize(value);
    }

    @Override
    public void onDestroy() {
        if (shownView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(shownView);
            shownView = null;
        }
        super.onDestroy();
    }
}
