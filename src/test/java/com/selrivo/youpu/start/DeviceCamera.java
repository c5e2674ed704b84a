package com.selrivo.youpu.start;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;

/** The phone's camera as Robolectric plays it, remembering the one the app opened last, to which the start shows frames; its pictures are plain JPEGs. */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    /** The colour of what the camera sees. */
    static final int SEEN = 0xFF5B8DB8;
    static Camera opened;
    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open() {
        return opened = ShadowCamera.open();
    }

    @Implementation
    protected static Camera open(int id) {
        return opened = ShadowCamera.open(id);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture(out, false);
        if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
    }

    /** What the camera sees: a plain picture, as a JPEG (or a PNG). */
    static void picture(OutputStream out, boolean png) {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(SEEN);
        picture.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** The holder that a SurfaceView's callbacks get as its surface is created: the view's own, with a real Surface. */
    public static SurfaceHolder holder(SurfaceView view) {
        SurfaceHolder own = view.getHolder();
        Surface surface = ImageReader.newInstance(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), PixelFormat.RGBA_8888, 2).getSurface();
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (p, m, a) -> m.getName().equals("getSurface") ? surface : m.invoke(own, a));
    }

    /** Whether the camera the app opened shows its preview on the holder. */
    static boolean previews(SurfaceHolder holder) {
        DeviceCamera c = opened == null ? null : (DeviceCamera) Shadow.extract(opened);
        return c != null && !c.isReleased() && c.isPreviewing() && c.getPreviewDisplay() == holder;
    }

    /** The back camera (id 0) records video as a phone's low-quality camcorder profile says: MPEG-4, H.264 at 640x480, AAC. */
    public static void camcorder() {
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_LOW,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 1000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
    }

    /** The phone's camcorder as Robolectric plays it; a recording that stops is written to its output file: a plain clip of what the camera sees (no encoding). */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            boolean recorded = getState() == STATE_RECORDING;
            super.stop();
            if (!recorded) throw new IllegalStateException("stop called while not recording");
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                picture(out, false);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
