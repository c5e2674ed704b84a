package com.selrivo.youpu.pedometer;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

/**
 * 计步设置在 "pedometer" 偏好里的键: 开关按当前用户分开保存。
 */
public class PedometerKeys {

    public static String getEnableKey() {
        return "enable_" + UserInfoManager.getInstance().getMuserId();
    }
}
