/*
 * Relays sensor and BLE commands from a web page to EnputeManager and sends the outcomes back,
 * only on PDA devices. One instance serves one handler name. handle initialises EnputeManager
 * behind a progress dialog, then invokes the named command and registers this object on the
 * default EventBus. Results arrive as EnputeEvents on the main thread, and onEventMainThread
 * matches the event type to the handler name. Depending on the command, it either answers through
 * respond or pushes the event as JSON to the page function named in the request's callback field.
 * release unregisters from the EventBus.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.EnputeManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.events.EnputeEvents;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SystemUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class SensorBleBridge  extends BaseJsHandler {
    /**
     * Command name passed to EnputeManager.invoke and used to choose which events
     * onEventMainThread accepts; each command has a plain and an NCC-prefixed form.
     */
    protected String handlerName;
    /**
     * Set from the request's callback field only after init succeeds; streaming events are
     * delivered to the page function with this name.
     */
    protected String callbackFunc;//回调函数
    /**
     * WebBrowserView from the latest handle call, used to reach the page's menu provider when
     * pushing events.
     */
    protected WebBrowserView host;
    public SensorBleBridge(WVJBWebViewClient.WVJBResponseCallback callback, String handlerName) {
        super(callback);
        this.handlerName=handlerName;
    }

    @Override
    public void handle(final WebBrowserView webView, final JSONObject object) {
        // On non-PDA devices the request returns with no reply at all.
        if(!SystemUtil.isPDA())return;
        if(object == null){
            respond("400", "", null);
            return;
        }
        // host is stored before init so that later event delivery can reach the page.
        host=webView;
        showLoading(webView.getHostActivity());
        // init reports an Integer: 1 means ready, and anything else is answered 400. The dialog is
        // dismissed in both cases.
        EnputeManager.init(new ICallback() {
            @Override
            public void onResult(Object obj) {
                handleResult((Integer) obj);
            }
            void handleResult(Integer code){
                hideLoading(webView.getHostActivity());
                if(code == 1){
                    //使用观察者模式监听到消息返回数据后，直接回调给h5
                    callbackFunc=object.optString("callback");
                    EnputeManager.invoke(handlerName,object);
                    // Registering this instance is what lets onEventMainThread receive results; it
                    // stays registered until release is called.
                    EventBus.getDefault().register(SensorBleBridge.this);
                }else{
                    respond("400", "", null);
                }
            }
        });
    }
    @Override
    public void release() {
        // Ends the EventBus subscription made in handle.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Only MFragmentActivity hosts show a dialog; other activities get no loading indicator.
     */
    private void showLoading(Activity activity){
        if(activity instanceof MFragmentActivity){
            MFragmentActivity mfa=(MFragmentActivity)activity;
            mfa.showProgressDialog(R.string.loading);
        }

    }
    private void hideLoading(Activity activity){
        if(activity instanceof MFragmentActivity){
            MFragmentActivity mfa=(MFragmentActivity)activity;
            mfa.dismissProgressDialog();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted EnputeBaseEvent, and events whose
     * type does not match the handler name are ignored. Search, connect, collect and
     * connect-status events are pushed to callbackFunc as JSON and may arrive repeatedly. Bind,
     * disconnect, stop, register, release and the two getters reply through respond instead.
     */
    public void onEventMainThread(EnputeEvents.EnputeBaseEvent event) {
        MLog.i("bridge", "handleEvent  mCallbackFunc:" + callbackFunc);
        if("searchBleClient".equals(handlerName) || "NCCsearchBleClient".equals(handlerName)){
            if(event instanceof EnputeEvents.SearchBleClientEvent){
                host.getMenuProvider().callHandler(callbackFunc,JsonUtil.getJsonObject(event));
            }
        }else if("bindSensor".equals(handlerName) || "NCCbindSensor".equals(handlerName)){
            if(event instanceof EnputeEvents.BindSensorEvent){
                respond("0", null, "");
            }
        }else if("connectBle".equals(handlerName) || "NCCconnectBle".equals(handlerName)){
            if(event instanceof EnputeEvents.ConnectBleEvent){
                host.getMenuProvider().callHandler(callbackFunc,JsonUtil.getJsonObject(event));
            }
        }
        else if("disconnectBle".equals(handlerName) || "NCCdisconnectBle".equals(handlerName)){
            if(event instanceof EnputeEvents.DisconnectBleEvent){
                respond("0", null, "");
            }
        }else if("collectVib".equals(handlerName) || "NCCcollectVib".equals(handlerName)){
            if(event instanceof EnputeEvents.CollectVibEvent){
                host.getMenuProvider().callHandler(callbackFunc,JsonUtil.getJsonObject(event));
            }
        }
        else if("collectTmp".equals(handlerName) || "NCCcollectTmp".equals(handlerName)){
            if(event instanceof EnputeEvents.CollectTmpEvent){
                host.getMenuProvider().callHandler(callbackFunc,JsonUtil.getJsonObject(event));
            }
        }
        else if("collectRev".equals(handlerName) || "NCCcollectRev".equals(handlerName)){
            if(event instanceof EnputeEvents.CollectRevEvent){
                host.getMenuProvider().callHandler(callbackFunc,JsonUtil.getJsonObject(event));
            }
        }
        else if("stopCollect".equals(handlerName) || "NCCstopCollect".equals(handlerName)){
            if(event instanceof EnputeEvents.StopCollectEvent){
                respond("0", null, "");
            }
        }
        else if("registerConnectStatusListener".equals(handlerName) || "NCCregisterConnectStatusListener".equals(handlerName)){
            // This command answers the registration through respond and then forwards each later
            // ConnectStatusEvent to the page function.
            if(event instanceof EnputeEvents.RegisterConnectStatusListenerEvent){
                respond("0", null, "");
            }else if(event instanceof EnputeEvents.ConnectStatusEvent){
                host.getMenuProvider().callHandler(callbackFunc,JsonUtil.getJsonObject(event));
            }
        }
        else if("release".equals(handlerName) || "NCCrelease".equals(handlerName)){
            if(event instanceof EnputeEvents.ReleaseEvent){
                respond("0", null, "");
            }
        }
        else if("getConnectStatus".equals(handlerName) || "NCCgetConnectStatus".equals(handlerName)){
            if(event instanceof EnputeEvents.GetConnectStatusEvent){
                // Unlike the other replies, the data here is the whole event serialised to a JSON
                // string by Gson.
                respond("0", null, GsonUtils.toJson(event));
            }
        }
        else if("getBindedSensor".equals(handlerName) || "NCCgetBindedSensor".equals(handlerName)){
            if(event instanceof EnputeEvents.GetBindedSensorEvent){
                respond("0", null, GsonUtils.toJson(event));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
