/*
 * Maps camera attribute strings to the integer codes that CameraView expects. applyAttributes goes
 * over every key in the reader, and applyAttribute passes on only "device-position", "mode" and
 * "flash". Each parser returns without touching the view when the value is empty or not
 * recognised, so a bad value leaves the previous setting in place. set is the entry point reached
 * through the handler interface, and it casts the view to CameraView.
 */
package com.dorrobex.view.camera;

import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.util.StringUtils2;
import com.dorrobex.view.component.ScopedComponent;

public class CameraAttributes extends ScopedComponent {

    public CameraAttributes(FrameContext scope) {
        super(scope);
    }

    private void applyMode(CameraView view, AttributeReader r) {
        String mode = r.optString("mode");
        if (StringUtils2.isEmpty((CharSequence) mode)) {
            return;
        }
        int val;
        switch (mode) {
            case "normal":
                // Matching is case-sensitive: "normal" gives 0 and "scanCode" gives 1.
                val = 0;
                break;
            case "scanCode":
                val = 1;
                break;
            default:
                return;
        }
        view.setMode(val);
    }

    private void applyDevicePosition(CameraView view, AttributeReader r) {
        String devicePosition = r.optString("device-position");
        if (StringUtils2.isEmpty((CharSequence) devicePosition)) {
            return;
        }
        int val;
        switch (devicePosition) {
            // "front" gives 2, which CameraView.setFacing treats as the front camera. "back" gives
            // 3, and setFacing maps any value other than 2 to the back camera.
            case "front":
                val = 2;
                break;
            case "back":
                val = 3;
                break;
            default:
                return;
        }
        view.setFacing(val);
    }

    private void applyFlash(CameraView view, AttributeReader r) {
        String flash = r.optString("flash");
        if (StringUtils2.isEmpty((CharSequence) flash)) {
            return;
        }
        int val;
        // The codes 0, 1 and 2 for auto, off and on are indices into CameraView's flashModes
        // table, so a new value here needs a matching entry there.
        switch (flash) {
            case "auto":
                val = 0;
                break;
            case "off":
                val = 1;
                break;
            case "on":
                val = 2;
                break;
            default:
                return;
        }
        view.setFlash(val);
    }

    public void applyAttributes(CameraView view, AttributeReader r) {
        for (String key : r.keys()) {
            applyAttribute(key, r, view);
        }
    }

    /**
     * Keys other than these three fall through without effect.
     */
    protected void applyAttribute(String key, AttributeReader reader, CameraView view) {
        switch (key) {
            case "device-position":
                applyDevicePosition(view, reader);
                break;
            case "mode":
                applyMode(view, reader);
                break;
            case "flash":
                applyFlash(view, reader);
                break;
        }
    }

    @Override
    public void set(View view, AttributeReader r) {
        applyAttributes((CameraView) view, r);
    }
}
