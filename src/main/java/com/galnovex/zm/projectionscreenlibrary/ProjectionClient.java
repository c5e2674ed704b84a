package com.galnovex.zm.projectionscreenlibrary;

import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.galnovex.zm.projectionscreenlibrary.callback.ProjectionCallback;

/**
 * 投屏客户端：向服务端绑定的终端投送内容
 */
public class ProjectionClient {

    /**
     * 发送投屏指令
     */
    public static void sendCommand(YYCommand command, ProjectionCallback callback) {
        TerminalCommander.sendCommand(command, callback);
    }

    /**
     * 把投屏地址（code）以 fileType 类型投送到终端
     */
    public static void sendProjectionCode(YYTerminalInfo terminal, String fileType, String code, ProjectionCallback callback) {
        TerminalCommander.shareFile(terminal, fileType, code, callback);
    }
}
