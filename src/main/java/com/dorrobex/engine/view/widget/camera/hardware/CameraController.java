package com.dorrobex.engine.view.widget.camera.hardware;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Drives the device camera (android.hardware.Camera) for a camera component: preview into a
 * surface, facing, flash and still pictures.
 */
public class CameraController {
    /** Flash settings: 0 off, 1 on, 2 torch, 3 auto. */
    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH,
            Camera.Parameters.FLASH_MODE_AUTO,
    };

    private final SurfaceHolder surface;
    private final Camera.PictureCallback pictureCallback;
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int flashMode = 3;

    public CameraController(SurfaceHolder surface, Camera.PictureCallback pictureCallback) {
        this.surface = surface;
        this.pictureCallback = pictureCallback;
    }

    /**
     * Opens the camera of the current facing and starts the preview; does nothing when started.
     */
    public void start() {
        if (camera != null) {
            return;
        }
        int id = findCamera(facing);
        if (id < 0) {
            return;
        }
        try {
            camera = Camera.open(id);
            applyFlash();
            camera.setPreviewDisplay(surface);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stop();
        }
    }

    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Takes a Camera.CameraInfo facing; a running preview switches camera.
     */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (camera != null) {
            stop();
            start();
        }
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
        if (camera != null) {
            applyFlash();
        }
    }

    public void takePicture() {
        if (camera != null) {
            camera.takePicture(null, null, pictureCallback);
        }
    }

    private void applyFlash() {
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        String mode = FLASH_MODES[flashMode];
        if (supported != null && supported.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
