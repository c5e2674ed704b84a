/*
 * Picks between paired light and dark color resources using the app-wide dark flag from
 * ThemeInjectManager, and applies the chosen color to views, drawables and text. The view setters
 * first turn off Android Q+ force dark on the view, so the system does not invert the hand-picked
 * color again. The result reflects the flag only at call time, so views must be recolored when the
 * mode changes.
 */
package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.inject.ThemeInjectManager;

public class DarkModeUtil {

    public static boolean isDark(){
        return ThemeInjectManager.getInstance().isDark(ESNBaseApplication.getContext());
    }

    /**
     * Returns false when the activity, window or decor view is missing, and on every release below
     * Android Q.
     */
    public static boolean isDark(Activity activity) {
        if(activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return false;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 暗黑模式且允许强制暗黑
            return isDark() && activity.getWindow().getDecorView().isForceDarkAllowed();
        } else {
            return false;
        }
    }

    /**
     * 获取当前颜色
     */
    private static int getColorByCurUiMode(int lightColorId, int darkColorId){
        // Only the chosen id is read, through the application context's resources, so it must name
        // a color resource.
        return isDark() ? ESNBaseApplication.getContext().getResources().getColor(darkColorId) : ESNBaseApplication.getContext().getResources().getColor(lightColorId);
    }

    /**
     * 关闭 view 的强制暗黑（Android Q 及以上）
     * view.setForceDarkAllowed(true)：自动反转逻辑色彩 ( 亮色 => 暗色)
     * view.setForceDarkAllowed(false)：手动切换明暗模式色彩，逻辑色彩需要手动处理
     */
    public static void setNotForceDarkAllowed(View view) {
        if (view == null) return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(false);
        }
    }

    /**
     * 暗黑模式时使用默认图层（硬件加速），否则使用软件图层
     */
    public static void setHardwareAcceleratedWhenForceDark(View view){
        if(view == null){
            return;
        }
        // Dark mode returns the view to default (hardware) rendering; otherwise it is forced onto
        // a software layer.
        if(isDark()){
            view.setLayerType(View.LAYER_TYPE_NONE,null);
        } else {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
    }


    public static void setBackgroundColor(View view,int lightColorId, int darkColorId) {
        if (view == null) return;
        if(!(view instanceof ViewGroup)){
            //写在子view上就行，layout不用写，要不然会覆盖子view上的写的
            setNotForceDarkAllowed(view);
        }
        // The color is set even on a ViewGroup, whose force-dark setting is left alone.
        view.setBackgroundColor(getColorByCurUiMode(lightColorId,darkColorId));
    }
    public static void setBackgroundDrawableColor(View view,int lightColorId, int darkColorId) {
        if (view == null) return;
        setNotForceDarkAllowed(view);
        // SRC_IN keeps the background's shape and alpha but paints it in the chosen color; a view
        // with no background is not recolored, though its force dark is still turned off.
        if (view.getBackground() != null) view.getBackground().setColorFilter(getColorByCurUiMode(lightColorId,darkColorId), PorterDuff.Mode.SRC_IN);
    }

    public static void setColor(ColorDrawable colorDrawable,int lightColorId, int darkColorId){
        if (colorDrawable == null) return;
        colorDrawable.setColor(getColorByCurUiMode(lightColorId,darkColorId));
    }
    public static void setColor(GradientDrawable colorDrawable,int lightColorId, int darkColorId){
        if (colorDrawable == null) return;
        colorDrawable.setColor(getColorByCurUiMode(lightColorId,darkColorId));
    }
    public static void setTextViewColor(TextView textView,int lightColorId, int darkColorId) {
        if (textView == null) return;
        setNotForceDarkAllowed(textView);
        textView.setTextColor(getColorByCurUiMode(lightColorId,darkColorId));
    }
}
