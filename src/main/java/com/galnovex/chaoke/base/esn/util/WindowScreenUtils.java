package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口与截屏
 */
public class WindowScreenUtils {

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 截取 View 当前显示的内容，存为应用缓存目录下的 jpg 文件；保存失败返回 null
     */
    public static java.io.File captureScreen(View view) {
        Bitmap bitmap = getViewBitmap(view);
        java.io.File file = new java.io.File(view.getContext().getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (java.io.IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    public static Bitmap getViewBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 透明状态栏，并给顶部 view 加上状态栏高度的内边距
     */
    public static void immersivelayout(View topView, Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + statusBarHeight,
                topView.getPaddingRight(), topView.getPaddingBottom());
    }

    /**
     * 内容根视图的第一个子 view 适配系统窗口
     */
    public static void fitsWindows(Activity activity, View contentView) {
        if (contentView instanceof ViewGroup && ((ViewGroup) contentView).getChildCount() > 0) {
            View child = ((ViewGroup) contentView).getChildAt(0);
            child.setFitsSystemWindows(true);
        }
    }

    /**
     * 创建打开 target Activity 的桌面快捷方式
     */
    public static void createShortCut(Activity activity, int iconRes, String name, Context context, Class<?> target) {
        Intent launch = new Intent(context, target);
        launch.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                ShortcutInfo info = new ShortcutInfo.Builder(activity, target.getName())
                        .setShortLabel(name)
                        .setIcon(Icon.createWithResource(activity, iconRes))
                        .setIntent(launch)
                        .build();
                manager.requestPinShortcut(info, null);
            }
            return;
        }
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconRes));
        activity.sendBroadcast(shortcut);
    }
}
