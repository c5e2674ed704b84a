package com.galnovex.chaoke.base.esn.util;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Fragment 工具：Fragment 已脱离 Activity 时用 Application 的资源
 */
public class FragmentUtil {

    public static Resources getResources(Fragment fragment) {
        return fragment.isAdded() ? fragment.getResources() : ContextUtils.getResources();
    }

    public static String getString(Fragment fragment, int resId) {
        return getResources(fragment).getString(resId);
    }

    /**
     * 所依附的 Activity，已脱离或正在结束时返回 null
     */
    public static FragmentActivity getAttachedActivity(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing() || !fragment.isAdded()) {
            return null;
        }
        return activity;
    }

    public static int getFragmentCount(FragmentManager manager) {
        return manager.getBackStackEntryCount();
    }

    public static void popAllFragment(FragmentManager manager) {
        while (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        }
    }

    public static Fragment getTopFragment(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }
}
