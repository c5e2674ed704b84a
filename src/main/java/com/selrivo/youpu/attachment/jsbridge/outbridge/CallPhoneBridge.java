/*
 * Places a phone call for a web page once the CALL_PHONE permission is held. handle asks the host
 * activity for the permission with request code 19. On a grant, callPhone reads "number" and
 * dialNumber dials and responds "0"; a denial responds "405". If the permission is still missing
 * at dial time, a CallPermissionListener registers on the default EventBus and a
 * permission-request activity starts, and the later RequestPermissionEvent finishes the call or
 * reports "405". host and phoneNumber are kept in fields so that listener can use them after
 * handle returns.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.RequestPermissionEvent;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.sns.im.util.SystemTool;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class CallPhoneBridge extends BaseJsHandler {
    private String phoneNumber;
    private WebBrowserView host;

    public CallPhoneBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, final JSONObject object) {
        // These null cases return without any response to the page.
        if (view == null || callback == null || view.getHostActivity() == null) {
            return;
        }
        host = view;
        ((MFragmentActivity) view.getHostActivity()).requestPermission(19, new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] permissionsGranted, String[] permissionsDenied) {
                // Only CALL_PHONE is requested, so a non-empty granted array means that permission
                // was given.
                if (permissionsGranted != null && permissionsGranted.length > 0) {
                    callPhone(object);
                } else {
                    respond("405", null, null);
                }
            }
        });
    }

    private void callPhone(JSONObject object) {
        // Stored in a field because the deferred CallPermissionListener dials this same number
        // later.
        phoneNumber = object.optString("number");
        if (TextUtils.isEmpty(phoneNumber)) {
            respond("400", null, null);
            return;
        }
        dialNumber(host, callback, phoneNumber);
    }

    /**
     * call phone
     */
    private void dialNumber(WebBrowserView view, WVJBWebViewClient.WVJBResponseCallback callback, String number) {
        // The permission is checked again here, so dialing never runs without it even after the
        // first grant callback.
        if (ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            CallPermissionListener listener = new CallPermissionListener();
            // The listener registers before the request activity starts, so it is already
            // listening when that activity reports its result.
            EventBus.getDefault().register(listener);
            String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
            UtlsTools.startRquestPermissionActivity(view.getContext(), permissions);
        } else {
            SystemTool.call(view.getContext(), number);
            respond("0", null, null);
        }
    }

    @Override
    public void release() {

    }

    class CallPermissionListener {
        public void onEventMainThread(RequestPermissionEvent event) {
            // Unregistering first makes each listener react to a single RequestPermissionEvent
            // only.
            EventBus.getDefault().unregister(this);
            if (event.isSuccess) {
                // Uses the host and phoneNumber fields, because this runs after handle has
                // returned.
                SystemTool.call(host.getContext(), phoneNumber);
                respond("0", null, null);
            } else {
                respond("405", null, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
