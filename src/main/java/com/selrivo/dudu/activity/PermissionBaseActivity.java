/*
 * Base activity that starts a runtime permission request as soon as init is called and hands setup
 * to a subclass only when the result arrives. The request's single emitted value is cast to
 * Boolean. True sets granted and calls onPermissionGranted, and false clears it and calls
 * onPermissionDenied. Both callbacks get the Bundle that init received, so subclasses build their
 * screens there instead of in init. It also sets a status bar look by API level and cancels a
 * pending request in onDestroy.
 */
package com.selrivo.dudu.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import com.selrivo.dudu.AppResources;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

public abstract class PermissionBaseActivity extends MFragmentActivity2 {

    private Disposable permissionDisposable;
    /**
     * Subclasses can read this flag; it stays false until a permission result has been delivered.
     */
    protected boolean granted = false;

    @Override
    protected void init(final Bundle savedInstanceState) {
        String[] permissions;
        // READ_CALL_LOG is requested only from API 16 on, the level that introduced it; older
        // devices are asked for the other four permissions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE};
        }else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE};
        }
        // Keeping the Disposable lets onDestroy cancel the request, so a result that arrives after
        // the activity is gone does not run the subclass callbacks.
        permissionDisposable = new RxPermissions(this)
                .request(permissions)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handlePermissionResult((Boolean) o);
                    }

                    public void handlePermissionResult(Boolean allGranted) {
                        if (allGranted) {
                            granted = true;
                            onPermissionGranted(savedInstanceState);
                        } else {
                            granted = false;
                            onPermissionDenied(savedInstanceState);
                        }
                    }
                });

    }

    /**
     * 状态栏覆盖
     */
    @Override
    protected void setStatusBar(){
        // API 23 and up gets a solid background color plus dark mode. API 19 to 22 gets a
        // different color with 85 as the extra argument, and below 19 the status bar is left as it
        // is.
        if (Build.VERSION.SDK_INT >= 23) {//6.0
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(AppResources.ColorRes.dudu_activity_bg));
            StatusBarUtil.setDarkMode(this, true);
        } else if(Build.VERSION.SDK_INT>= 19 && Build.VERSION.SDK_INT < 23) {
            StatusBarUtil.setColor(this, getResources().getColor(AppResources.ColorRes.color_11), 85);
        }
    }

    protected abstract void onPermissionGranted(Bundle savedInstanceState);
    protected abstract void onPermissionDenied(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != permissionDisposable && !permissionDisposable.isDisposed()){
            permissionDisposable.dispose();
        }
    }
}
