package com.selrivo.youpu.start;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** The phone's camera as Robolectric plays it, remembering the one the app opened last, to which the start shows frames. */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    static Camera opened;

    @Implementation
    protected static Camera open() {
        return opened = ShadowCamera.open();
    }

    @Implementation
    protected static Camera open(int id) {
        return opened = ShadowCamera.open(id);
    }
}
