package com.galnovex.chaoke.base.esn.view.subscaleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Zoomable, pannable image view for large pictures. The image is decoded off the main thread at a
 * size the screen can show (subsampled, at most MAX_BITMAP_SIZE a side), turned by the given
 * orientation, fitted by the minimum scale type, and then zoomed by pinch or double tap between
 * the minimum and maximum scale. With pull-to-dismiss on, dragging the unzoomed image down shrinks
 * it; letting go far enough animates it into the dismiss rectangle (the thumbnail it was opened
 * from) and closes the Activity.
 */
public class SubsamplingScaleImageView extends View {

    /** Fit the whole image inside the view. */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /** Fill the view, cropping the longer side. */
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    /** Start from the scale given with setMinScale. */
    public static final int SCALE_TYPE_CUSTOM = 3;

    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_180 = 180;
    public static final int ORIENTATION_270 = 270;

    private static final int MAX_BITMAP_SIZE = 4096;

    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);

        /** The preview is no longer shown: the full image has replaced it. */
        void onPreviewReleased();
    }

    public static class DefaultOnImageEventListener implements OnImageEventListener {
        @Override
        public void onReady() {
        }

        @Override
        public void onImageLoaded() {
        }

        @Override
        public void onPreviewLoadError(Exception e) {
        }

        @Override
        public void onImageLoadError(Exception e) {
        }

        @Override
        public void onTileLoadError(Exception e) {
        }

        @Override
        public void onPreviewReleased() {
        }
    }

    /**
     * Pull-to-dismiss progress: pullDown when the drag starts, release when it ends without closing.
     */
    public interface OnTouchChangeListener {
        void pullDown();

        void release();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private int loadToken;
    private int orientation = ORIENTATION_0;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private float maxScale = 2f;
    private float customMinScale = 1f;
    private boolean zoomEnabled = true;
    private boolean hasTileBackground;
    private ImageViewState pendingState;

    private float scale;
    private final PointF vTranslate = new PointF();
    private boolean ready;

    private OnImageEventListener onImageEventListener;
    private OnTouchChangeListener onTouchChangeListener;

    private boolean pullDismissEnable;
    private boolean longPicPullAnimationEnable = true;
    private ImageView.ScaleType pullDismissScaleType = ImageView.ScaleType.FIT_XY;
    private final Rect dismissRect = new Rect();
    private boolean pulling;
    private float pullStartY;
    private float pullDistance;
    private float pullFraction = 1f;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!ready || pulling) {
                    return false;
                }
                vTranslate.x -= distanceX;
                vTranslate.y -= distanceY;
                fitToBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!ready || !zoomEnabled) {
                    return false;
                }
                float min = minScale();
                float target = scale > min * 1.05f ? min : Math.min(maxScale, Math.max(min * 2f, min * 1.5f));
                zoomAround(target / scale, e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!ready || !zoomEnabled) {
                    return false;
                }
                zoomAround(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    // ------------------------------------------------------------------ configuration

    public void setImage(ImageSource imageSource) {
        setImage(imageSource, (ImageViewState) null);
    }

    /**
     * The preview is not drawn separately: the full image is decoded at a screen-fitting size.
     */
    public void setImage(ImageSource imageSource, ImageSource previewSource) {
        setImage(imageSource, (ImageViewState) null);
    }

    /**
     * Shows the image at the saved state's scale and centre once it is loaded.
     */
    public void setImage(final ImageSource imageSource, ImageViewState state) {
        reset();
        pendingState = state;
        if (state != null && state.getOrientation() != 0) {
            orientation = state.getOrientation();
        }
        final int token = ++loadToken;
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                Exception error = null;
                try {
                    decoded = decode(context, imageSource);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = decoded;
                final Exception failure = error != null ? error
                        : (decoded == null ? new IllegalStateException("Image could not be decoded") : null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token != loadToken) {
                            if (result != null) {
                                result.recycle();
                            }
                            return;
                        }
                        if (failure != null) {
                            if (onImageEventListener != null) {
                                onImageEventListener.onImageLoadError(failure);
                            }
                            return;
                        }
                        onBitmapLoaded(result);
                    }
                });
            }
        }, "SubsamplingScaleImageView").start();
    }

    private Bitmap decode(Context context, ImageSource source) throws Exception {
        if (source.getUri() == null) {
            if (source.getResource() == 0) {
                return null;
            }
            return BitmapFactory.decodeResource(context.getResources(), source.getResource());
        }
        Uri uri = source.getUri();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = open(context, uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        while (options.outWidth / sample > MAX_BITMAP_SIZE || options.outHeight / sample > MAX_BITMAP_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = open(context, uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null && uri.getPath().startsWith("/android_asset/")) {
            return context.getAssets().open(uri.getPath().substring("/android_asset/".length()));
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new java.io.FileNotFoundException(uri.toString());
        }
        return in;
    }

    private void onBitmapLoaded(Bitmap decoded) {
        if (orientation % 360 != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(orientation);
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
            if (rotated != decoded) {
                decoded.recycle();
            }
            decoded = rotated;
        }
        bitmap = decoded;
        ready = false;
        if (onImageEventListener != null) {
            onImageEventListener.onImageLoaded();
            onImageEventListener.onPreviewReleased();
        }
        initialiseScale();
        invalidate();
    }

    private void initialiseScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (pendingState != null) {
            scale = Math.max(minScale(), Math.min(maxScale, pendingState.getScale()));
            PointF center = pendingState.getCenter();
            vTranslate.x = getWidth() / 2f - center.x * scale;
            vTranslate.y = getHeight() / 2f - center.y * scale;
            pendingState = null;
        } else {
            scale = minScale();
            vTranslate.x = (getWidth() - bitmap.getWidth() * scale) / 2f;
            vTranslate.y = (getHeight() - bitmap.getHeight() * scale) / 2f;
        }
        fitToBounds();
        if (!ready) {
            ready = true;
            if (onImageEventListener != null) {
                onImageEventListener.onReady();
            }
        }
    }

    private void reset() {
        loadToken++;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        ready = false;
        scale = 0;
        vTranslate.set(0, 0);
        pulling = false;
        pullDistance = 0;
        pullFraction = 1f;
        invalidate();
    }

    public void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
        if (ready) {
            resetScaleAndCenter();
        }
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.customMinScale = minScale;
        this.minimumScaleType = SCALE_TYPE_CUSTOM;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * Rotation in degrees (0, 90, 180, 270) applied to images loaded from now on.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setTileBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        hasTileBackground = true;
        invalidate();
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.onImageEventListener = listener;
    }

    public void setOnTouchChangeListener(OnTouchChangeListener listener) {
        this.onTouchChangeListener = listener;
    }

    /**
     * Screen rectangle the image shrinks into when dismissed (usually the thumbnail it came from).
     */
    public void setDismissParams(int left, int top, int right, int bottom) {
        dismissRect.set(left, top, right, bottom);
    }

    public void setPullDismissEnable(boolean enable) {
        this.pullDismissEnable = enable;
    }

    public void setPullDismissScaleType(ImageView.ScaleType scaleType) {
        this.pullDismissScaleType = scaleType;
    }

    /**
     * Whether images taller than the screen may also be pulled down to dismiss.
     */
    public void setLongPicPullAnimationEnable(boolean enable) {
        this.longPicPullAnimationEnable = enable;
    }

    public boolean isReady() {
        return ready;
    }

    public float getScale() {
        return scale;
    }

    public int getSWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getSHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public void resetScaleAndCenter() {
        pendingState = null;
        initialiseScale();
        invalidate();
    }

    // ------------------------------------------------------------------ scale maths

    private float minScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        float sx = (float) getWidth() / bitmap.getWidth();
        float sy = (float) getHeight() / bitmap.getHeight();
        if (minimumScaleType == SCALE_TYPE_CENTER_CROP) {
            return Math.max(sx, sy);
        } else if (minimumScaleType == SCALE_TYPE_CUSTOM && customMinScale > 0) {
            return customMinScale;
        }
        return Math.min(sx, sy);
    }

    private void zoomAround(float factor, float focusX, float focusY) {
        float newScale = Math.max(minScale(), Math.min(maxScale, scale * factor));
        float applied = newScale / scale;
        vTranslate.x = focusX - (focusX - vTranslate.x) * applied;
        vTranslate.y = focusY - (focusY - vTranslate.y) * applied;
        scale = newScale;
        fitToBounds();
        invalidate();
    }

    /**
     * Keeps the image centred where it is smaller than the view and its edges outside where larger.
     */
    private void fitToBounds() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        if (w <= getWidth()) {
            vTranslate.x = (getWidth() - w) / 2f;
        } else {
            vTranslate.x = Math.min(0, Math.max(getWidth() - w, vTranslate.x));
        }
        if (h <= getHeight()) {
            vTranslate.y = (getHeight() - h) / 2f;
        } else {
            vTranslate.y = Math.min(0, Math.max(getHeight() - h, vTranslate.y));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            initialiseScale();
        }
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || scale == 0) {
            return;
        }
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(vTranslate.x, vTranslate.y);
        if (pullFraction < 1f || pullDistance != 0) {
            // While pulling, the image follows the finger and shrinks about the view centre.
            matrix.postScale(pullFraction, pullFraction, getWidth() / 2f, getHeight() / 2f);
            matrix.postTranslate(0, pullDistance);
        }
        if (hasTileBackground) {
            RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(bounds);
            canvas.drawRect(bounds, backgroundPaint);
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
    }

    // ------------------------------------------------------------------ touch

    private boolean canPull() {
        if (!pullDismissEnable || !ready || scale > minScale() * 1.01f) {
            return false;
        }
        boolean longPic = bitmap.getHeight() * scale > getHeight() + 1;
        return !longPic || (longPicPullAnimationEnable && vTranslate.y >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pullDismissEnable && event.getPointerCount() == 1 && handlePull(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (scale > minScale() * 1.01f && getParent() != null) {
            // A zoomed image keeps the drag instead of the pager around it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private boolean handlePull(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - pullStartY;
                if (!pulling && dy > getHeight() / 30f && canPull()) {
                    pulling = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (onTouchChangeListener != null) {
                        onTouchChangeListener.pullDown();
                    }
                }
                if (pulling) {
                    pullDistance = Math.max(0, dy);
                    pullFraction = Math.max(0.4f, 1f - pullDistance / getHeight());
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                if (pullDistance > getHeight() / 6f) {
                    startDismissAnimation();
                } else {
                    pullDistance = 0;
                    pullFraction = 1f;
                    invalidate();
                    if (onTouchChangeListener != null) {
                        onTouchChangeListener.release();
                    }
                }
                return true;
            default:
                return pulling;
        }
    }

    /**
     * Shrinks the image into the dismiss rectangle (or fades it when none is set), then closes the
     * hosting Activity without a transition.
     */
    public void startDismissAnimation() {
        final float startFraction = pullFraction;
        final float startDistance = pullDistance;
        float targetFraction = 0.1f;
        float targetDistance = startDistance;
        if (bitmap != null && !dismissRect.isEmpty() && scale > 0) {
            float shownW = bitmap.getWidth() * scale;
            float shownH = bitmap.getHeight() * scale;
            boolean fill = pullDismissScaleType == ImageView.ScaleType.CENTER_CROP;
            float fx = dismissRect.width() / shownW;
            float fy = dismissRect.height() / shownH;
            targetFraction = fill ? Math.max(fx, fy) : Math.min(fx, fy);
            targetDistance = dismissRect.exactCenterY() - getHeight() / 2f;
        }
        final float endFraction = targetFraction;
        final float endDistance = targetDistance;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                pullFraction = startFraction + (endFraction - startFraction) * t;
                pullDistance = startDistance + (endDistance - startDistance) * t;
                setAlpha(dismissRect.isEmpty() ? 1f - t : 1f);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loadToken++;
    }
}
