// Stand-in for the Baidu face SDK: camera settings of an image source (preview view, orientation,
// permission request).
package com.baidu.aip.face.camera;

import com.baidu.aip.face.PreviewView;

public class ICameraControl {

    private PermissionCallback permissionCallback;
    private PreviewView previewView;
    private int displayOrientation;
    private boolean started;

    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    public PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    public void setPreviewView(PreviewView view) {
        previewView = view;
    }

    public PreviewView getPreviewView() {
        return previewView;
    }

    public void setDisplayOrientation(int rotation) {
        displayOrientation = rotation;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /** Opens the camera preview; there is no camera here, so only the state changes. */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
