package com.galnovex.zm.projectionscreenlibrary.session;

import com.galnovex.zm.projectionscreenlibrary.mirror.ScreenMirror;

/**
 * 同步投屏（乐播镜像）会话
 */
public class ProjectionSession {

    private static final ProjectionSession INSTANCE = new ProjectionSession();

    private ProjectionSession() {
    }

    public static ProjectionSession getInstance() {
        return INSTANCE;
    }

    /**
     * 停止镜像投屏
     */
    public void stop() {
        ScreenMirror.getInstance().stopMirror();
    }

    /**
     * 断开设备并释放搜索服务
     */
    public void release() {
        ScreenMirror.getInstance().disconnectDevice();
    }
}
