package com.galnovex.sns.im.core.manager;

import com.galnovex.sns.im.core.JUMPManager;

import org.jump.JUMPConnection;

/**
 * 包处理者基类：登录后由YYIMChatManager统一调用monitor开始监听，退出时调用cancelMonitor
 */
public abstract class PacketHandler {

    /**
     * 开始监听（添加包监听者）
     */
    public abstract void monitor();

    /**
     * 取消监听（移除包监听者）
     */
    public abstract void cancelMonitor();

    /**
     * 当前的IM连接，未连接时为null
     */
    public JUMPConnection getConnect() {
        return JUMPManager.getInstance().getConnection();
    }
}
