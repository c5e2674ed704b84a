package com.selrivo.youpu.app.sign;

import android.content.Context;

/**
 * 签到页的摇一摇检测：start() / stop() 开始和停止监听
 */
public class ShakeDetector extends com.selrivo.youpu.app.checking.files.ShakeDetector {

    public ShakeDetector(Context context) {
        super(context);
    }

    public void start() {
        register();
    }

    public void stop() {
        unregister();
    }
}
