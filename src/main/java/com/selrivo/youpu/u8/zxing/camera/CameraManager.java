package com.selrivo.youpu.u8.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

/**
 * U8 扫码的相机：在通用扫码相机上加取预览分辨率和开关闪光灯。
 */
public class CameraManager extends com.galnovex.chaoke.zxing.camera.CameraManager {

    public CameraManager(Context context) {
        super(context);
    }

    /**
     * 相机预览分辨率 (横屏，x 为长边)
     */
    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }

    /**
     * 打开或关闭闪光灯 (常亮)
     */
    public synchronized void startFlash(boolean open) {
        if (camera == null) {
            return;
        }
        Camera theCamera = camera.getCamera();
        Camera.Parameters parameters = theCamera.getParameters();
        parameters.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        theCamera.setParameters(parameters);
    }
}
