/*
 * Starts a payment for an order string sent by a web page and reports the result through the
 * response callback. handle validates the request and pays at once when both phone-state and
 * external-storage permissions are granted; otherwise it opens a permission activity and registers
 * with EventBus. onEventMainThread then unregisters, rechecks both permissions, and either pays
 * with the order and web view stored in fields or shows a rejection toast. A second request before
 * the event replaces those fields.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.AlipayPaymentRequstPermissionActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.AlipayPaymentEvent;
import com.galnovex.pay.PayCallback;
import com.galnovex.pay.PayLauncher;
import com.galnovex.sns.im.util.common.ToastUtil;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class AlipayPaymentBridge extends BaseJsHandler {

    /**
     * Kept between handle and the event so the deferred payment can use it; host likewise supplies
     * the activity that launches the payment.
     */
    private String orderInfo;
    private WebBrowserView host;

    public AlipayPaymentBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView webView, JSONObject args) {
        // Without a callback there is nowhere to answer, so the request is dropped.
        if (callback == null) return;
        JSONObject parameters = args.optJSONObject("parameters");
        if (parameters == null) {
            respond("400",null,null);
            return;
        }
        // optString returns an empty string for a missing key, which the check below rejects with
        // "400".
        orderInfo = parameters.optString("orderInfo");
        host = webView;
        if (TextUtils.isEmpty(orderInfo)) {
            respond("400",null,null);
            return;
        }

        if (ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
            startAlipayPayment(webView, callback, orderInfo);
        } else {
            Intent intent = new Intent(webView.getContext(), AlipayPaymentRequstPermissionActivity.class);
            webView.getContext().startActivity(intent);
            EventBus.getDefault().register(this);
        }
    }

    private void startAlipayPayment(WebBrowserView webView, final WVJBWebViewClient.WVJBResponseCallback callback, String orderInfo) {
        PayLauncher.pay(webView.getHostActivity(), orderInfo, new PayCallback() {
            @Override
            public void onResult(int statusCode, JSONObject resultInfo) {
                // Status 0 becomes "0" and any other status becomes "1"; resultInfo is not
                // forwarded to the page.
                if (statusCode == 0) {
                    respond("0",null,"");
                } else {
                    respond("1",null,"");
                }
            }
        });
    }

    public void onEventMainThread(AlipayPaymentEvent event) {
        EventBus.getDefault().unregister(this);
        // If either permission is still missing, only a toast appears and the page receives no
        // response.
        if (ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
            startAlipayPayment(host, callback, orderInfo);
        } else {
            ToastUtil.showShort(ESNBaseApplication.getContext(), ESNBaseApplication.getContext().getString(R.string.alipay_payment_permission_rejected));
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
