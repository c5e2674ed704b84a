package com.galnovex.sns.im.ui.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one preview frame at a time on the decode thread: the landscape frame is turned to
 * portrait, the scan area is cut out and read; the outcome goes back to the activity's
 * CaptureActivityHandler as decode_succeeded (with the result and a thumbnail) or decode_failed.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;
    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            running = false;
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        // Rotates the landscape NV21 luminance plane by 90 degrees for portrait.
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int tmp = width;
        width = height;
        height = tmp;

        Result rawResult = null;
        PlanarYUVLuminanceSource source = activity.getCameraManager().buildLuminanceSource(rotated, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // no barcode in this frame
            } finally {
                multiFormatReader.reset();
            }
        }

        Handler handler = activity.getHandler();
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            int[] pixels = source.renderThumbnail();
            int thumbnailWidth = source.getThumbnailWidth();
            Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, thumbnailWidth,
                    thumbnailWidth, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, thumbnail);
            // The thumbnail is the scan area reduced by this factor.
            bundle.putFloat(CaptureActivityHandler.BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }
}
