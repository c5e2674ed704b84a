package com.galnovex.sns.im.util.net;

/**
 * 网络连接变化的监听，由 YYIMNetManager 通知.
 */
public interface INetworkListener {

    /**
     * 网络已连接
     *
     * @param netType 连接类型
     */
    void onConnect(YMNetworkUtil.NetType netType);

    /**
     * 网络已断开
     */
    void onDisConnect();
}
