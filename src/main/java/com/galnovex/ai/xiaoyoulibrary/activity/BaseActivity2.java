/*
 * Base activity that gives its subclasses a right-side slide animation on open and close, plus a
 * helper to tint the system bars.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

public class BaseActivity2 extends FragmentActivity {
    /**
     * Sets the status bar to the given color and the navigation bar to black on Lollipop and
     * later, and does nothing on older systems; any exception is printed and swallowed.
     */
    public void setStatusBarColor(int statusColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusColor);
                window.setNavigationBarColor(Color.BLACK);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(AppResources.anim.xy_slide_in_from_right, AppResources.anim.xy_no_animation);
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish() so it applies to this closing transition: the screen below
        // stays still and this one slides out to the right.
        overridePendingTransition(AppResources.anim.xy_no_animation, AppResources.anim.xy_slide_out_to_right);

    }
}
