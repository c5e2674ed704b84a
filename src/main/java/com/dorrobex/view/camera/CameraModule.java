/*
 * Camera component that creates CameraView instances, registers each one with the scope for
 * activity results, and unregisters and releases it on destroy. Attribute changes go to a shared
 * CameraAttributes, and invokeMethod dispatches the script calls takePhoto, startRecord and
 * stopRecord. The stop, error, initdone and scancode events are recorded as flags on a CameraState
 * that is created lazily for each view. Other events go to the superclass listener, and the bridge
 * object exposes the three method names to script.
 */
package com.dorrobex.view.camera;

import android.view.View;

import androidx.annotation.CallSuper;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.script.CallContext;
import com.dorrobex.view.core.ProHandler;
import com.dorrobex.view.util.StringUtils2;
import com.dorrobex.view.component.ComponentHelper;
import com.dorrobex.view.component.ViewComponent;

public class CameraModule extends ViewComponent {

    private final CameraAttributes attributes;
    /**
     * These names are given to ComponentHelper.buildEventScript for the bridge, and they match the
     * cases handled in invokeMethod.
     */
    private static String[] bridgeMethods = new String[]{"takePhoto", "startRecord", "stopRecord"};

    public CameraModule(FrameContext scope) {
        super(scope);
        attributes = new CameraAttributes(scope);
    }

    /**
     * Empty, "normal" and any unknown value all give 0, while "high" gives 1 and "low" gives 2.
     * The result is passed to CameraView.takePhoto.
     */
    private int parseQuality(String quality) {
        if (StringUtils2.isEmpty((CharSequence) quality)) {
            return 0;
        }
        switch (quality) {
            case "high":
                return 1;
            case "low":
                return 2;
            case "normal":
            default:
                return 0;
        }
    }

    private void setStopped(CameraView view, boolean status) {
        getState(view).setStopped(status);
    }

    private void setError(CameraView view, boolean status) {
        getState(view).setError(status);
    }

    /**
     * The state is created on first need and stored on the view, so later flag changes for that
     * view all reach one object. Creating it also builds a script holder for the view through the
     * scope's bridge.
     */
    private CameraState getState(CameraView view) {
        CameraState state = view.getState();
        if (state == null) {
            state = new CameraState(getScope(), view);
            view.setState(state);
        }
        return state;
    }

    private void setInitDone(CameraView view, boolean status) {
        getState(view).setInitDone(status);
    }

    private void setScanCode(CameraView view, boolean status) {
        getState(view).setScanCode(status);
    }

    public ProHandler<CameraView> getAttributes(CameraView view) {
        return attributes;
    }

    /**
     * The reader is not used. Registering the view lets it receive onActivityResult codes that
     * start or stop its controller, and releaseView removes the registration.
     */
    public CameraView createCameraView(AttributeReader r) {
        CameraView cameraView = new CameraView(getScope());
        getScope().addActivityResultListener(cameraView);
        return cameraView;
    }

    /**
     * Unknown method names are ignored, and every call returns null.
     */
    public Object invokeMethod(CameraView view, String methodName, AttributeReader reader, CallContext context) {
        switch (methodName) {
            case "takePhoto":
                int quality = parseQuality(reader.optString("quality"));
                view.takePhoto(quality);
                break;
            case "startRecord":
                view.startRecord();
                break;
            case "stopRecord":
                view.stopRecord();
                break;
        }
        return null;
    }

    /**
     * Subclasses that override this must call it so the built-in events still update the state.
     * The status is stored as given, so a false status clears the flag.
     */
    @CallSuper
    public void dispatchEvent(String target, CameraView view, String eventName, boolean status) {
        switch (eventName) {
            case "stop":
                setStopped(view, status);
                break;
            case "error":
                setError(view, status);
                break;
            case "initdone":
                setInitDone(view, status);
                break;
            case "scancode":
                setScanCode(view, status);
                break;
            default:
                super.listen(target, view, eventName, status);
                break;
        }
    }

    /**
     * The view is unregistered from activity results first, then its controller and looper are
     * stopped, and the base destroy runs last.
     */
    public void releaseView(CameraView view) {
        getScope().removeActivityResultListener(view);
        view.release();
        super.destroy(view);
    }

    @Override
    public Object getBridgeObject() {
        return ComponentHelper.buildEventScript(bridgeMethods);
    }

    @Override
    public String getType() {
        return "camera";
    }

    @Override
    public View createView(AttributeReader r) {
        return createCameraView(r);
    }

    @Override
    public void destroy(View view) {
        releaseView((CameraView) view);
    }

    @Override
    public void listen(String target, Object view, String eventName, boolean status) {
        dispatchEvent(target, (CameraView) view, eventName, status);
    }

    @Override
    public Object call(Object val, String name, AttributeReader reader, CallContext context) {
        return invokeMethod((CameraView) val, name, reader, context);
    }

    @Override
    public ProHandler<CameraView> getProHandler(Object view) {
        return getAttributes((CameraView) view);
    }
}
