/*
 * Makes sure Bluetooth is on for the page. If the shared printer reports it enabled, the reply is
 * "0" with state true at once. Otherwise a one-shot listener is registered on EventBus and the
 * system enable request is launched. The reply comes when an ActivityResultEvent arrives, with
 * state true only for RESULT_OK. The listener is registered before the request starts, so the
 * result event cannot arrive before it is listening.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.bluetooth.BluetoothPrint;
import com.selrivo.youpu.util.MiscUtil;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.ActivityResultEvent;
import com.galnovex.chaoke.base.esn.util.UtlsTools;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BluetoothEnableBridge extends BaseJsHandler {

    private WebBrowserView webView;

    public BluetoothEnableBridge(final WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject payload) {
        if (callback == null) {
            return;
        }

        this.webView = webView;

        enableBluetooth(webView, callback);
    }


    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    //打开蓝牙
    private void enableBluetooth(WebBrowserView webView, final WVJBWebViewClient.WVJBResponseCallback callback) {

        if(MiscUtil.bluetoothPrint == null){
            MiscUtil.bluetoothPrint = new BluetoothPrint(this.webView.getContext());
        }

        boolean result = MiscUtil.bluetoothPrint.isBluetoothEnabled();
        // Only the enabled branch uses this map; the other branch builds its reply inside the
        // listener.
        Map<String, Object> map = new HashMap<>();
        if(result){
            map.put("state", true);
            respond("0", null, map);
            return;
        }else{

            ActivityResultListener listener = new ActivityResultListener();
            EventBus.getDefault().register(listener);

            //请求打开蓝牙
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Adds a discoverable duration of 300 seconds to the enable request.
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            UtlsTools.startToTransferSkipActivity(webView.getContext(), intent);
        }

    }


    /**
     * Holds no state of its own. It replies through the outer bridge's respond, so the answer goes
     * to the callback that started the request.
     */
    class ActivityResultListener {
        public void onEventMainThread(ActivityResultEvent event) {
            // Unregisters first so it fires only once. It takes the first ActivityResultEvent it
            // sees, whatever that event's request code is.
            EventBus.getDefault().unregister(this);

            Map<String, Object> map = new HashMap<>();
            if(event.resultCode == Activity.RESULT_OK){
                map.put("state", true);
            }else{
                map.put("state", false);
            }

            respond("0", null, map);
        }
    }

}
