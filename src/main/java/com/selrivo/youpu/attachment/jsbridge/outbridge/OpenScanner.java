/*
 * Lets a page switch the camera scan screen between two layout modes, after making sure camera
 * permission is granted. handle stores the browser and the requested type. It then either calls
 * startScan at once or asks PermissionsActivity for the camera permission. onActivityResult picks
 * up again with the stored type once the permission result arrives. Both paths share the scanType
 * and bridgeHost fields, so handle must run before the result comes back.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.sns.im.base.permission.PermissionsActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class OpenScanner extends BaseJsHandler {
    /**
     * The type from the most recent handle call, kept so the scan can still start after the
     * permission request returns.
     */
    private int scanType;
    /**
     * The request code matched in onActivityResult. Results that carry any other code are ignored.
     */
    private final int permissionRequestCode = 1;
    /**
     * The browser from the most recent handle call. startScan uses its host activity to find the
     * scan screen.
     */
    private WebBrowserView bridgeHost;

    public OpenScanner(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject data) {
        // A missing browser or missing data answers code 400 right away.
        if (browser == null || data == null) {
            respond("400", null, null);
            return;
        }

        this.bridgeHost = browser;
        // An absent type falls back to 0, which startScan turns into layout mode 0.
        scanType = data.optInt("type", 0);
        if (ActivityCompat.checkSelfPermission(browser.getContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // No answer is sent here. The page hears back only from onActivityResult, once the
            // permission screen returns.
            PermissionsActivity.startActivityForResult(browser.getHostActivity(), permissionRequestCode,
                    Manifest.permission.CAMERA);
        } else {
            startScan(browser.getContext(), scanType, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == permissionRequestCode) {
            // On a granted result the scan goes ahead with the stored scanType. Any other result
            // code answers 1 with a permission message.
            if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                startScan(YouPuApplication.getContext(), scanType, true);
            } else {
                // 没打开权限
                respond("1", "Camera permission not allowed", null);
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void reset() {

    }

    /**
     * 切换扫描界面模式
     */
    private void startScan(final Context context, int type, boolean isRespond) {
        // Works only when the host activity is WWCaptureActivity; elsewhere it answers "1". A type
        // of 1 passes mode 1 to onLayoutModeChanged, and any other type passes mode 0.
        if (bridgeHost == null || bridgeHost.getHostActivity() == null || !(bridgeHost.getHostActivity() instanceof WWCaptureActivity)) {
            respond("1", "Only support on the custom scan UI", null);
            return;
        }

        ((WWCaptureActivity) bridgeHost.getHostActivity()).onLayoutModeChanged(type == 1 ? 1 : 0);
        // Both callers pass true, so every successful switch answers code 0 and echoes the
        // requested type. A type of 5 switches to mode 0 but still answers with type 5.
        if (isRespond) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", type);
            respond("0", null, params);
        }
    }
}
