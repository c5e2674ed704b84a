package com.galnovex.chaoke.base.esn.view.blurkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frosted-glass layer: draws a blurred picture of the window content behind it, under its own
 * children. startBlur keeps the picture up to date (a few times a second), pauseBlur stops the
 * updates; lockView freezes the current picture, unlockView lets it follow again.
 */
public class BlurLayout extends FrameLayout {

    private static final int DOWNSCALE = 8;
    private static final int RADIUS = 4;
    private static final long FRAME_INTERVAL_MS = 100L;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap blurred;
    private boolean running;
    private boolean locked;
    private boolean capturing;

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!locked) {
                updateBlur();
            }
            postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public BlurLayout(Context context) {
        this(context, null);
    }

    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void startBlur() {
        if (!running) {
            running = true;
            post(updateTask);
        }
    }

    public void pauseBlur() {
        running = false;
        removeCallbacks(updateTask);
    }

    /**
     * Takes one last picture and keeps it while the content behind changes.
     */
    public void lockView() {
        updateBlur();
        locked = true;
    }

    public void unlockView() {
        locked = false;
    }

    private void updateBlur() {
        View root = getRootView();
        if (root == null || getWidth() == 0 || getHeight() == 0 || capturing) {
            return;
        }
        int w = Math.max(1, getWidth() / DOWNSCALE);
        int h = Math.max(1, getHeight() / DOWNSCALE);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] loc = new int[2];
        int[] rootLoc = new int[2];
        getLocationInWindow(loc);
        root.getLocationInWindow(rootLoc);
        canvas.scale(1f / DOWNSCALE, 1f / DOWNSCALE);
        canvas.translate(rootLoc[0] - loc[0], rootLoc[1] - loc[1]);
        // draw() skips this layer while the window is drawn into the picture.
        capturing = true;
        root.draw(canvas);
        capturing = false;
        boxBlur(bitmap, RADIUS);
        Bitmap old = blurred;
        blurred = bitmap;
        if (old != null) {
            old.recycle();
        }
        invalidate();
    }

    /**
     * Two passes of a horizontal and vertical box blur over the pixels.
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blurLine(pixels, tmp, w, h, radius, true);
            blurLine(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurLine(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurred != null && !blurred.isRecycled()) {
            canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseBlur();
        super.onDetachedFromWindow();
    }
}
