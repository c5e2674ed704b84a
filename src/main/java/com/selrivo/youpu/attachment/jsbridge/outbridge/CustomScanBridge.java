/*
 * Switches the custom scan screen between float-scan and normal mode when a page asks. handle
 * stores the view, the "type" and the "callback" name, then either starts PermissionsActivity for
 * the camera with request code 1 or calls startScan at once. onActivityResult resumes startScan
 * when permission comes back granted and responds "1" otherwise. startScan acts only when the host
 * activity is a WWCaptureActivity, calling setFloatScan with whether type equals 1. reset calls
 * startScan with type 0 and no response, storing null under the saved callback name through
 * host.putParam instead.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.sns.im.base.permission.PermissionsActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class CustomScanBridge extends BaseJsHandler {
    /**
     * onActivityResult compares against this value to pick out the camera-permission result.
     */
    private final int requestCode = 1;

    private int scanType;
    private String callbackName;
    private WebBrowserView host;

    public CustomScanBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject object) {
        if (view == null || object == null) {
            respond("400", null, null);
            return;
        }
        host = view;
        // type 默认为 0
        scanType = object.optInt("type", 0);
        callbackName = object.optString("callback");
        // Without camera permission the scan is deferred, and the stored scanType is applied when
        // onActivityResult sees the grant.
        if (ActivityCompat.checkSelfPermission(view.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionsActivity.startActivityForResult(view.getHostActivity(), requestCode, Manifest.permission.CAMERA);
        }else {
            startScan(view.getContext(), scanType, true);
        }
    }

    private void startScan(Context context, int scanType, boolean callback) {
        // A null host (for example reset before any handle call) or a host that is not the capture
        // screen gets "1" with a message.
        if (host == null || host.getHostActivity() == null || !(host.getHostActivity() instanceof WWCaptureActivity)) {
            respond("1", "Only support on the custom scan UI", null);
            return;
        }
        WWCaptureActivity activity = (WWCaptureActivity) host.getHostActivity();
        // For example, type 1 turns float scan on, while type 0 or any other number turns it off.
        activity.setFloatScan(scanType == 1);
        // true is the page-request path and replies with the applied type; false is the reset path
        // and only touches the named parameter.
        if (callback) {
            HashMap<String, Object> value = new HashMap<>();
            value.put("type", scanType);
            respond("0", null, value);
        } else {
            if (host != null && !TextUtils.isEmpty(callbackName)) {
                host.putParam(callbackName, null);
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == this.requestCode) {
            // 已授予相机权限
            if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                // Reuses the scanType stored by handle, because the permission round trip loses
                // the original parameters.
                startScan(YouPuApplication.getContext(), scanType, true);
            } else {
                respond("1", "Camera permission not allowed", null);
            }
        }
    }

    @Override
    public void reset() {
        // Always switches float scan off, using type 0.
        startScan(YouPuApplication.getContext(), 0, false);
    }
}
