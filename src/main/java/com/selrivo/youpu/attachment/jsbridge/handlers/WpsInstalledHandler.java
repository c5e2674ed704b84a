/*
 * Tells the page whether WPS is installed and, when it is, subscribes the logged-in NC user to
 * WpsManager2 after a phone-state permission request. handle builds a map with isAlreadyInstallWps
 * set to "1" or "0" and sends it in a Jmodel at once. It leaves the subscription to the permission
 * callback, so the reply never depends on the permission result.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.Manifest;
import android.content.Intent;

import com.selrivo.wps.WpsManager2;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.LoginSPManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.NCUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WpsInstalledHandler extends BaseJsHandler {

    public WpsInstalledHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView view, JSONObject data) {
        Jmodel jmodel = new Jmodel();

        Map<String, String> ms = new HashMap<String, String>();
        if (WpsManager2.getInstance().isWpsInstalled()) {
            ms.put("isAlreadyInstallWps", "1");

            NCUserInfo ncUserInfo = LoginSPManager.getInstance().getNcUserInfo();
            // The subscription is attempted only when NC user info is stored and a host activity
            // exists.
            if (ncUserInfo != null && view.getHostActivity() != null) {
                // The host activity must be an MFragmentActivity; any other type makes this cast
                // throw ClassCastException.
                MFragmentActivity activity = (MFragmentActivity) view.getHostActivity();
                // 1 is the request code passed with the READ_PHONE_STATE request.
                activity.requestPermission(1, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] permissions, String[] deniedPermissions) {
                        if (permissions != null && permissions.length > 0) {
                            // Only the first entry of permissions decides whether the subscription
                            // runs; deniedPermissions is not read.
                            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) {
                                // User info is read again inside the callback instead of reusing
                                // the outer value; a null gives an empty user name.
                                NCUserInfo ncUserInfo = LoginSPManager.getInstance().getNcUserInfo();
                                String userName = ncUserInfo == null ? "" : ncUserInfo.getUsername();
                                WpsManager2.getInstance().subscribe(userName);
                                // After subscribing, the web view's nav bar is hidden.
                                view.setNavBarHidden(true);
                            }
                        }
                    }
                });

            }

        } else {
            ms.put("isAlreadyInstallWps", "0");
        }

        // The reply is built from the install check alone and is sent before any permission
        // callback arrives.
        jmodel.setData(ms);
        String responseData = jmodel.toJson();
        callback.callback(responseData);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
