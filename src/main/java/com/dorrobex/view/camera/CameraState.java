/*
 * Holds the flags for one camera view's events (stopped, error, initialisation done, code
 * scanned), plus a script holder that the scope's bridge creates for the view.
 * CameraModule.getState creates it lazily and attaches it to the view. The flags have setters only
 * in this class.
 */
package com.dorrobex.view.camera;

import com.dorrobex.view.FrameContext;
import com.dorrobex.view.script.JsHolder;

class CameraState {
    private FrameContext scope;
    private final CameraView view;
    private JsHolder bridge;

    public CameraState(FrameContext scope, CameraView view) {
        this.scope = scope;
        this.view = view;
        bridge = this.scope.getBridge().createHolder(view);
    }

    private boolean stopped;
    private boolean error;
    private boolean initDone;
    private boolean scanCode;

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setInitDone(boolean initDone) {
        this.initDone = initDone;
    }

    public void setScanCode(boolean scanCode) {
        this.scanCode = scanCode;
    }
}
