/*
 * Service that adds a 1x1 blue button as a draggable overlay window when it is created, and
 * removes it when it is destroyed. The button is added only on API 23 and later, and only when
 * overlay permission is granted. Otherwise nothing is added and windowManager stays null, which
 * tells onDestroy to skip removal. Binding is not supported, because onBind returns null.
 */
package com.ixtavik.screenshare;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;

public class FloatwindowService extends Service {

    Button floatButton;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    public FloatwindowService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        addFloatButton();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Moves the window by the change between successive raw touch positions. The window therefore
     * follows the finger wherever on the button the touch began.
     */
    private class DragListener implements View.OnTouchListener {
        //拖拽坐标
        private int lastRawX;
        private int lastRawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();

                    // Example: last (300,400) and now (310,395) give dx 10 and dy -5, so the
                    // window moves right 10 and up 5.
                    int dx = rawX - lastRawX;
                    int dy = rawY - lastRawY;

                    // The last position is updated on every move so each step applies only its own
                    // delta.
                    lastRawX = rawX;
                    lastRawY = rawY;

                    layoutParams.x = layoutParams.x + dx;
                    layoutParams.y = layoutParams.y + dy;
                    windowManager.updateViewLayout(v, layoutParams);
                    //  执行OnClick事件
                    // 让OnTouch事件的返回值改为false。
                    return false;
                default:
            }

            // Returning false for every action passes each event on to the button's own touch
            // handling.
            return false;
        }
    }

    private void addFloatButton() {
        //6.0以上的动态权限。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                //没有悬浮窗权限
                return;
            }
        } else {
            //6.0以下不添加悬浮按钮
            return;
        }
        // windowManager is assigned only after the permission checks pass. onDestroy relies on
        // this to know whether the button was added.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatButton = new Button(getApplicationContext());
        //按钮背景色
        floatButton.setBackgroundColor(Color.BLUE);
        //按钮拖拽监听
        floatButton.setOnTouchListener(new DragListener());

        layoutParams = new WindowManager.LayoutParams();
        //8.0适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        //设置背景颜色透明
        layoutParams.format = PixelFormat.RGBA_8888;
        // The overlay window is one pixel square at the origin.
        layoutParams.width = 1;
        layoutParams.height = 1;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // The window takes no key focus and is not touch-modal, so input outside it still reaches
        // the windows beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        windowManager.addView(floatButton, layoutParams);
    }

    @Override
    public void onDestroy(){
        if(windowManager != null) {
            windowManager.removeView(floatButton);
        }
        super.onDestroy();
    }
}
