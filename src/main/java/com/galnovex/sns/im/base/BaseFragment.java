/*
 * Gives a fragment its layout from getLayoutId and hands the inflated view to initView. In
 * onAttach it keeps a weak reference to a FragmentActivity host and creates a permission checker.
 * checkPermissions and getFragmentActivity read that state, so they depend on onAttach having run
 * first. setActivityTitle passes a title on only when the host is a SimpleTopbarActivity.
 */
package com.galnovex.sns.im.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galnovex.sns.im.activity.SimpleTopbarActivity;
import com.galnovex.sns.im.base.permission.PermissionsActivity;
import com.galnovex.sns.im.base.permission.PermissionsChecker;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    /**
     * A weak reference does not keep the activity alive, so get() may return null once the
     * activity has been collected.
     */
    private WeakReference<FragmentActivity> refActivity;
    protected PermissionsChecker permissionsChecker; // 权限检测器

    /**
     * Passed with the host activity to PermissionsActivity.startActivityForResult when permissions
     * are missing.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A layout id of 0 means the fragment has no view; initView is not called in that case.
        if (getLayoutId() == 0) {
            return null;
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(inflater, view);
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(LayoutInflater inflater, View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a FragmentActivity host sets the reference and the checker; with any other host
        // both stay null.
        if (activity instanceof FragmentActivity) {
            setActivity((FragmentActivity) activity);
            // 初始化PermissionsChecker
            permissionsChecker = new PermissionsChecker(getFragmentActivity());
        }
    }

    /**
     * 检查权限
     * @param permissions
     * @return
     */
    protected boolean checkPermissions(String[] permissions) {
        // 缺少权限时，进入权限授予页面
        if (permissionsChecker.lacksPermissions(permissions)) {
            // Returns false right after starting the permission screen, so the caller should not
            // go on with the guarded action.
            PermissionsActivity.startActivityForResult(getFragmentActivity(), REQUEST_CODE, permissions);
            return false;
        }
        return true;
    }


    public void setActivity(FragmentActivity activity) {
        this.refActivity = new WeakReference<FragmentActivity>(activity);
    }

    public FragmentActivity getFragmentActivity() {
        return refActivity.get();
    }

    public void setActivityTitle(String title) {
        FragmentActivity refActivity = this.getFragmentActivity();
        // With any other kind of host, the title is dropped.
        if (refActivity instanceof SimpleTopbarActivity) {
            ((SimpleTopbarActivity) refActivity).resetTopbarTitle(title);
        }
    }
}
