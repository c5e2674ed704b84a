/*
 * Connects the app to a PDA scanning plugin. registerScanListener starts the "pda_scan" plugin and
 * reports its status to the caller on the main thread, showing a toast when it fails.
 * sendBleCommand turns an operation name and JSON parameters into a broadcast whose action is
 * "com.pda.barcode.pams." followed by the operation. handleBleResult turns the matching ".result"
 * broadcasts back into EventBus events. All methods are static and keep no state, so each command
 * and its answer travel only as a pair of broadcasts.
 */
package com.selrivo.youpu.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.events.EnputeEvents;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PdaScanManager {

    /**
     * callback must not be null, because it is called on every status without a check.
     */
    public static void registerScanListener(final ICallback<Integer> callback){
        RePluginManager.getInstance().openPlugin("pda_scan", new RePluginManager.PluginCallback() {
            @Override
            public boolean onPluginData(RePluginManager.PluginLaunchData data) {
                return true;
            }

            @Override
            public boolean tryLaunch() {
                // The plugin manager calls this to start the plugin. Its result is whatever
                // PluginLauncher.initScanPlugin reports.
                return PluginLauncher.initScanPlugin();
            }

            @Override
            public void onResult(final int status) {
                MLog.i("lwf","status=="+status);
                // The status arrives on whatever thread the plugin manager uses, so it is posted
                // to the main handler before the callback and the toasts run.
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The caller always gets the raw status first, and the switch below only
                        // decides which toast, if any, to show.
                        callback.onResult(status);
                        // Status 1 or 13 shows no toast. Status 2, 11, 12, 20 or 21 shows an
                        // install-failure message that includes the code. Status 10 shows the
                        // network-unavailable string, and any other value shows the unknown-error
                        // string.
                        switch (status){
                            case 1:
                            case 13:
                                break;
                            case 2:
                            case 11:
                            case 12:
                            case 20:
                            case 21:
                                ToastUtil.showShortToast(ESNBaseApplication.getContext(),"PDA扫描插件安装失败,状态码："+status);
                                break;
                            case 10:
                                ToastUtil.showShortToast(ESNBaseApplication.getContext(),R.string.network_unavailable);
                                break;
                            default:
                                ToastUtil.showShortToast(ESNBaseApplication.getContext(),R.string.unknown_error);
                                break;

                        }
                    }
                });
            }
        });
    }

    /**
     * 对PDA数据采集进行操作相关广播
     * @param enpute_op 操作名称
     * @param data 操作参数
     */
    public static void sendBleCommand(String enpute_op,JSONObject data){
        Bundle bundle = new Bundle();
        String action = null;
        // Each operation also accepts a name with an "NCC" prefix and maps to the same broadcast.
        // For example, "NCCconnectBle" with an address sends the action
        // com.pda.barcode.pams.connectBle carrying that address.
        if("searchBleClient".equals(enpute_op)||"NCCsearchBleClient".equals(enpute_op)){
            // optInt returns 0 for a missing key, so a missing or zero searchTime or searchCount
            // is simply left out of the bundle.
            int searchTime = data.optInt("searchTime");
            int searchCount = data.optInt("searchCount");
            if(searchTime != 0){
                bundle.putInt("searchTime",searchTime);
            }
            if(searchCount != 0){
                bundle.putInt("searchCount",searchCount);
            }
            action = "com.pda.barcode.pams.searchBleClient";
        }else if("bindSensor".equals(enpute_op)||"NCCbindSensor".equals(enpute_op)){
            // optString returns an empty string when the key is missing, so an empty address is
            // still sent as an extra.
            String address = data.optString("address");
            bundle.putString("address",address);
            action = "com.pda.barcode.pams.bindSensor";
        }else if("connectBle".equals(enpute_op)||"NCCconnectBle".equals(enpute_op)){
            String address = data.optString("address");
            bundle.putString("address",address);
            action = "com.pda.barcode.pams.connectBle";
        }else if("disconnectBle".equals(enpute_op)||"NCCdisconnectBle".equals(enpute_op)){
            // These operations send no extras, and for them the data argument is never read.
            action = "com.pda.barcode.pams.disconnectBle";
        }else if("collectVib".equals(enpute_op) || "NCCcollectVib".equals(enpute_op)){
            String collectionType = data.optString("collectionType");
            // savewave defaults to false when it is missing or not a boolean.
            boolean savewave = data.optBoolean("savewave",false);
            bundle.putString("collectionType",collectionType);
            bundle.putBoolean("savewave",savewave);
            action = "com.pda.barcode.pams.collectVib";
        }else if("collectTmp".equals(enpute_op) || "NCCcollectTmp".equals(enpute_op)){
            String emissivity = data.optString("emissivity");
            bundle.putString("emissivity",emissivity);
            action = "com.pda.barcode.pams.collectTmp";
        }else if("collectRev".equals(enpute_op) || "NCCcollectRev".equals(enpute_op)){
            action = "com.pda.barcode.pams.collectRev";
        }else if("stopCollect".equals(enpute_op) || "NCCstopCollect".equals(enpute_op)){
            action = "com.pda.barcode.pams.stopCollect";
        }else if("registerConnectStatusListener".equals(enpute_op) || "NCCregisterConnectStatusListener".equals(enpute_op)){
            action = "com.pda.barcode.pams.registerConnectStatusListener";
        }
        else if("release".equals(enpute_op) || "NCCrelease".equals(enpute_op)){
            action = "com.pda.barcode.pams.release";
        }else if("getConnectStatus".equals(enpute_op) || "NCCgetConnectStatus".equals(enpute_op)){
            action = "com.pda.barcode.pams.getConnectStatus";
        }else if("getBindedSensor".equals(enpute_op) || "NCCgetBindedSensor".equals(enpute_op)){
            action = "com.pda.barcode.pams.getBindedSensor";
        }

        // An unrecognised operation leaves action null, so nothing is broadcast and nothing is
        // reported back to the caller.
        if(!TextUtils.isEmpty(action)){
            Intent intent = new Intent(action);
            intent.putExtras(bundle);
            ESNBaseApplication.getContext().sendBroadcast(intent);
        }
    }

    /**
     * Expects a non-null intent whose action is one of the ".result" actions. Any other action is
     * logged and then ignored.
     */
    public static void handleBleResult(Intent intent){
        String action = intent.getAction();
        EsnLogger.i("lwf","主工程onReceive:"+action);
        // A search result carries one device per broadcast, and rssi defaults to 0 when it is
        // missing.
        if ("com.pda.barcode.pams.searchBleClient.result".equals(action)) {
            EnputeEvents.SearchBleClientEvent event = new EnputeEvents.SearchBleClientEvent();
            event.setName(intent.getStringExtra("name"));
            event.setAddress(intent.getStringExtra("address"));
            event.setRssi(intent.getIntExtra("rssi",0));
            event.setScanRecord(intent.getStringExtra("scanRecord"));
            EventBus.getDefault().post(event);
        }else if("com.pda.barcode.pams.bindSensor.result".equals(action)){
            EventBus.getDefault().post(new EnputeEvents.BindSensorEvent());
        }else if("com.pda.barcode.pams.connectBle.result".equals(action)){
            EnputeEvents.ConnectBleEvent event = new EnputeEvents.ConnectBleEvent();
            event.setSensorType(intent.getStringExtra("sensorType"));
            event.setSoftCode(intent.getStringExtra("softCode"));
            event.setSnCode(intent.getStringExtra("snCode"));
            EventBus.getDefault().post(event);
        }else if("com.pda.barcode.pams.disconnectBle.result".equals(action)){
            EventBus.getDefault().post(new EnputeEvents.DisconnectBleEvent());
        }else if("com.pda.barcode.pams.registerDataListener.result".equals(action)){
            //该结果不发送事件
        }else if("com.pda.barcode.pams.collectVib.result".equals(action)){
            EnputeEvents.CollectVibEvent event = new EnputeEvents.CollectVibEvent();
            event.setEle(intent.getStringExtra("ele"));
            event.setAccValue(intent.getStringExtra("accValue"));
            event.setSpeedValue(intent.getStringExtra("speedValue"));
            event.setDisValue(intent.getStringExtra("disValue"));
            event.setWaveValue(intent.getStringExtra("waveValue"));
            EventBus.getDefault().post(event);
        }else if("com.pda.barcode.pams.collectTmp.result".equals(action)){
            EnputeEvents.CollectTmpEvent event = new EnputeEvents.CollectTmpEvent();
            event.setEle(intent.getStringExtra("ele"));
            event.setTmpValue(intent.getStringExtra("tmpValue"));
            EventBus.getDefault().post(event);
        }else if("com.pda.barcode.pams.collectRev.result".equals(action)){
            EnputeEvents.CollectRevEvent event = new EnputeEvents.CollectRevEvent();
            event.setEle(intent.getStringExtra("ele"));
            event.setRevValue(intent.getStringExtra("revValue"));
            EventBus.getDefault().post(event);
        }else if("com.pda.barcode.pams.stopCollect.result".equals(action)){
            EventBus.getDefault().post(new EnputeEvents.StopCollectEvent());
        }else if("com.pda.barcode.pams.registerConnectStatusListener.result".equals(action)){
            EventBus.getDefault().post(new EnputeEvents.RegisterConnectStatusListenerEvent());
        }else if("com.pda.barcode.pams.registerConnectStatusListener.result.status".equals(action)){
            EnputeEvents.ConnectStatusEvent event = new EnputeEvents.ConnectStatusEvent();
            event.setAddress(intent.getStringExtra("address"));
            event.setStatus(intent.getIntExtra("connectStatus",0));
            EventBus.getDefault().post(event);
        }else if("com.pda.barcode.pams.release.result".equals(action)){
            EventBus.getDefault().post(new EnputeEvents.ReleaseEvent());
        }else if("com.pda.barcode.pams.getConnectStatus.result".equals(action)){
            EnputeEvents.GetConnectStatusEvent event = new EnputeEvents.GetConnectStatusEvent();
            // isConnect defaults to false when the extra is missing.
            event.setIsConnect(intent.getBooleanExtra("isConnect",false));
            EventBus.getDefault().post(event);
        }else if("com.pda.barcode.pams.getBindedSensor.result".equals(action)){
            EnputeEvents.GetBindedSensorEvent event = new EnputeEvents.GetBindedSensorEvent();
            event.setAddress(intent.getStringExtra("address"));
            EventBus.getDefault().post(event);
        }
    }
}
