package com.selrivo.youpu.manager;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.selrivo.youpu.attachment.jsbridge.EnputePDAReceiver;

import org.json.JSONObject;

/**
 * 英普特（Enpute）PDA 蓝牙传感器：init 打开 PDA 扫描插件并开始接收其结果广播（回调插件状态，1 为可用），
 * invoke 把网页的操作转成发给插件的广播；结果经 EventBus 的 EnputeEvents 送回。
 */
public class EnputeManager {

    private EnputeManager() {
    }

    public static void init(final ICallback<Integer> callback) {
        EnputePDAReceiver.register(ESNBaseApplication.getContext());
        PdaScanManager.registerScanListener(callback);
    }

    public static void invoke(String operation, JSONObject data) {
        PdaScanManager.sendBleCommand(operation, data);
    }
}
