package com.selrivo.youpu.start;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.OutputStream;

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

    /** What the camera sees: a plain picture, as a JPEG (or a PNG). */
    static void picture(OutputStream out, boolean png) {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF5B8DB8);
        picture.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
    }
}
