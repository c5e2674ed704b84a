package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录 Activity 栈与前后台状态；全局对话框显示在栈顶 Activity 上
 */
public class ActivityLifecycleUtils {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    private static int startedCount;

    /** 当前全局对话框 */
    public static Dialog mDialog;

    /** 当前全局对话框所在的 Activity */
    public static Activity mDialogActivity;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                moveToTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                remove(activity);
                if (activity == mDialogActivity) {
                    mDialogActivity = null;
                    mDialog = null;
                }
            }
        });
    }

    private static synchronized void moveToTop(Activity activity) {
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    private static synchronized void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    public static synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public static boolean isAppInBackground() {
        return startedCount <= 0;
    }

    /**
     * 登记全局对话框与其所在 Activity，并显示
     */
    public static void registerWholeDialog(Dialog dialog, Activity activity) {
        mDialog = dialog;
        mDialogActivity = activity;
        if (dialog != null && !dialog.isShowing() && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 在栈顶 Activity 上显示
     */
    public static void showDialog(IDialog dialog) {
        Activity top = getTopActivity();
        if (top != null) {
            dialog.show(top);
        }
    }

    public interface IDialog {
        void show(Activity activity);

        void dismiss();

        boolean isShowing();
    }
}
