package com.galnovex.uap.um.control.zxingtwodcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * UM 扫码页的相机。扫码页开着相机时 get() 给出它，手电筒等服务借用同一个相机；否则为 null
 */
public class CameraManager extends com.galnovex.chaoke.zxing.camera.CameraManager {
    private static CameraManager current;

    public CameraManager(Context context) {
        super(context);
    }

    public static synchronized CameraManager get() {
        return current;
    }

    @Override
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        super.openDriver(holder);
        synchronized (CameraManager.class) {
            current = this;
        }
    }

    @Override
    public synchronized void closeDriver() {
        synchronized (CameraManager.class) {
            if (current == this) {
                current = null;
            }
        }
        super.closeDriver();
    }

    public synchronized Camera getCamera() {
        return camera == null ? null : camera.getCamera();
    }
}
