/*
 * Composite view that wraps a CameraController. Attribute and script calls forward to the
 * controller and return silently while it is null. The controller is started shortly after the
 * view attaches to a window and stopped on detach; activity results with request code 1 start it
 * and code 2 stops it. release stops the controller, quits the handler's looper and clears both
 * references, after which the forwarding calls do nothing.
 */
package com.dorrobex.view.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;

import com.dorrobex.view.FrameContext;
import com.dorrobex.engine.activity.ActivityResultListener;
import com.dorrobex.engine.view.widget.camera.hardware.CameraController;
import com.dorrobex.ui.composite.CompositeView;

public class CameraView extends CompositeView implements ActivityResultListener {

    private CameraState state;
    private Handler handler;
    private CameraController controller;

    public CameraView(FrameContext scope) {
        super(scope);
        initialize();
    }

    private void initialize() {
    }

    public void release() {
        if (controller != null) {
            controller.stop();
        }
        if (handler != null) {
            // quitSafely, available from API 18, lets messages that are already due run before the
            // looper ends. Older versions fall back to quit, which drops pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handler.getLooper().quitSafely();
            } else {
                handler.getLooper().quit();
            }
            handler = null;
        }
        controller = null;
    }

    public void setMode(int mode) {
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (controller != null) {
                    controller.start();
                }
                break;
            case 2:
                if (controller != null) {
                    controller.stop();
                }
                break;
        }
    }

    public void setState(CameraState state) {
        this.state = state;
    }

    public CameraState getState() {
        return this.state;
    }

    public void setFacing(int facing) {
        if (controller == null) {
            return;
        }
        // Only the code 2 selects the front camera; 3 and any other value select the back camera.
        controller.setFacing(facing == 2 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    }


    public void startRecord() {
    }

    public void setFlash(int flash) {
        if (controller == null) {
            return;
        }
        // flash must be 0, 1 or 2, as CameraAttributes produces; any other index throws
        // ArrayIndexOutOfBoundsException.
        controller.setFlashMode(flashModes[flash]);
    }

    public void stopRecord() {
    }

    // controller flash modes, indexed by the flash setting (auto, off, on)
    private static final int[] flashModes = new int[]{
            3,
            0,
            1,
    };

    public void takePhoto(final int quality) {
        if (controller == null) {
            return;
        }
        controller.takePicture();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The start is posted with a 16 ms delay instead of running inline, and the controller is
        // checked again inside run because release may clear it before the post fires.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (controller != null) {
                    controller.start();
                }
            }
        }, 16);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The controller is stopped before the superclass detach runs.
        if (controller != null) {
            controller.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public String toString() {
        return "[camera]";
    }


}
