package com.galnovex.sns.im.core.manager.multiterminals;

import com.galnovex.sns.im.entity.multiterminals.YYCommand;

/**
 * 多终端指令监听：接收服务端透传下发的socket指令消息
 */
public interface OnCommandListener {

    void onCommand(YYCommand command);
}
