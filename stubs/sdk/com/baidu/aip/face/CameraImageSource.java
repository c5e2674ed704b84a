// Stand-in for the Baidu face SDK: the camera as a source of frames. Starting it asks for the camera
// permission through the control's callback when it is missing; no frames are produced here.
package com.baidu.aip.face;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.baidu.aip.face.camera.ICameraControl;

public class CameraImageSource {

    private final Context context;
    private final ICameraControl cameraControl = new ICameraControl();
    private boolean started;

    public CameraImageSource(Context context) {
        this.context = context;
    }

    public ICameraControl getCameraControl() {
        return cameraControl;
    }

    public void setPreviewView(PreviewView previewView) {
        cameraControl.setPreviewView(previewView);
    }

    public void start() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && cameraControl.getPermissionCallback() != null) {
            cameraControl.getPermissionCallback().onRequestPermission();
        }
        cameraControl.start();
        started = true;
    }

    public void stop() {
        cameraControl.stop();
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
