/*
 * Chooses legacy Camera settings: picture, preview and video sizes, preview frame rate, zoom step,
 * picture rotation, and a tap-to-focus rectangle. The size pickers sort the Parameters' own
 * supported lists in place by pixel area through SizeComparator, then scan them, so the sort
 * direction decides which size wins a tie. The helpers keep no state. The caller must apply the
 * returned values with Camera.setParameters, except in handleZoom, which writes to the given
 * camera itself.
 */
package com.galnovex.sns.im.util;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.galnovex.sns.im.log.YYIMLogger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtil {

    private static final int FOCUS_AREA_SIZE = 500;

    /**
     * Orders sizes by pixel area, smallest first; two sizes with equal area but different shape
     * compare as equal.
     */
    private static class SizeComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            int left = lhs.width * lhs.height;
            int right = rhs.width * rhs.height;
            if (left < right) {
                return -1;
            }
            if (left > right) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns the supported picture size whose width/height ratio is closest to the requested one
     * among sizes with at least width*height pixels, or null if the list is empty or no size is
     * large enough.
     */
    public static Size getSupportedPictureSize(Parameters parameters, int width, int height) {
        List<Size> sizes = parameters.getSupportedPictureSizes();
        Size requestSize = null;
        if (sizes != null && sizes.size() > 0) {
            Collections.sort(sizes, new SizeComparator());
            float cameraRatio = (float) width / (float) height;
            float ratioDelta = Float.MAX_VALUE;
            for (int i = 0; i < sizes.size(); i++) {
                Size size = sizes.get(i);
                float delta = Math.abs(cameraRatio - ((float) size.width / (float) size.height));
                // Strict less-than over an ascending list keeps the smallest of equal ratios, e.g.
                // a 1280x720 request matches both 1280x720 and 1920x1080 with delta 0, and
                // 1280x720 stays.
                if (delta < ratioDelta) {
                    // Too-small sizes are skipped without touching ratioDelta, so a close ratio
                    // that is too small cannot block a larger size later in the list.
                    if (size.width * size.height < width * height) {
                        continue;
                    }
                    ratioDelta = delta;
                    requestSize = size;
                }
            }
        }
        return requestSize;
    }

    public static Size getMaxSupportedPreviewSize(int orientation, int previewWidth, int previewHeight, Parameters parameters) {
        double screenRatio = (double) previewWidth / (double) previewHeight;
        // At 90 or 270 degrees the ratio is inverted, e.g. a 1080x1920 portrait view gives
        // 1920/1080 ≈ 1.78, which matches landscape camera sizes such as 1920x1080.
        if ((orientation == 90) || (orientation == 270)) {
            screenRatio = (double) previewHeight / (double) previewWidth;
        }
        double minCameraSize = Double.MAX_VALUE;
        Size cameraSize = null;
        List<Size> cameraSizeList = parameters.getSupportedPreviewSizes();
        // Sorted largest first, so with the strict comparison below the biggest size among equal
        // ratio distances wins.
        Collections.sort(cameraSizeList, Collections.reverseOrder(new SizeComparator()));
        for (Size tmpSize : cameraSizeList) {
            double tmpRatio = (double) tmpSize.width / (double) tmpSize.height - screenRatio;
            if (Math.abs(tmpRatio) < minCameraSize) {
                minCameraSize = Math.abs(tmpRatio);
                cameraSize = tmpSize;
            }
            if (minCameraSize < 0.0) {
                break;
            }
        }
        return cameraSize;
    }

    public static Size getVideoSize(Parameters parameters, int width, int height) {
        List<Size> sizes = parameters.getSupportedPreviewSizes();
        Size requestSize = null;
        if (sizes != null && sizes.size() > 0) {
            Collections.sort(sizes, new SizeComparator());
            boolean hasSupport = false;
            for (int i = 0; i < sizes.size(); i++) {
                Size size = sizes.get(i);
                if (size != null && size.width == width && size.height == height) {
                    hasSupport = true;
                    requestSize = size;
                    break;
                }
            }
            // Without an exact match, the middle entry of the ascending list is used, e.g. 7 sizes
            // give index 3; an empty or null list gives null.
            if (!hasSupport) {
                int selectedIndex = sizes.size() / 2;
                if (selectedIndex >= sizes.size()) {
                    selectedIndex = sizes.size() - 1;
                }
                requestSize = sizes.get(selectedIndex);
            }
        }
        return requestSize;
    }

    public static int getSupportVideoRate(Parameters parameters) {
        List<Integer> rates = parameters.getSupportedPreviewFrameRates();
        int previewRate = -1;
        if (rates != null && rates.size() > 0) {
            Collections.sort(rates);
            // 默认设置为15
            boolean hasSupport = false;
            for (int i = 0; i < rates.size(); i++) {
                if (rates.get(i) == 15) {
                    hasSupport = true;
                }
            }
            // 15 fps is preferred; otherwise the lowest supported rate is used, since the list was
            // sorted ascending. The result is -1 when no rates are reported.
            if (!hasSupport) {
                previewRate = rates.get(0);
            } else {
                previewRate = 15;
            }
        }
        return previewRate;
    }

    public static Rect calculateFocusArea(SurfaceView sf, float x, float y) {
        // Maps the touch from view pixels to the camera area range -1000..1000, e.g. x=540 on a
        // 1080-wide view gives 0, which clamp turns into a 500-wide square from -250 to 250.
        int left = clamp(Float.valueOf((x / sf.getWidth()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        int top = clamp(Float.valueOf((y / sf.getHeight()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        return new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
    }

    private static int clamp(int x, int areaSize) {
        int result;
        // Pulls an area that would pass 1000 back inside, e.g. x=900 with size 500 gives 900+250 >
        // 1000, so left becomes 500 and the rectangle ends at 1000.
        if (Math.abs(x) + areaSize / 2 > 1000) {
            if (x > 0) {
                result = 1000 - areaSize;
            } else {
                result = -1000 + areaSize / 2;
            }
        } else {
            result = x - areaSize / 2;
        }
        return result;
    }

    /**
     * 修改缩放比
     *
     * @param isZoomIn
     */
    public static void handleZoom(boolean isZoomIn, Camera camera) {
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            // Zoom moves one step per call between 0 and getMaxZoom; at either limit the method
            // returns without calling setParameters.
            if (isZoomIn && zoom < maxZoom) {
                zoom++;
            } else if (!isZoomIn && zoom > 0) {
                zoom--;
            } else {
                return;
            }
            params.setZoom(zoom);
            camera.setParameters(params);
        } else {
            YYIMLogger.i("handleZoom", "zoom not supported");
        }
    }

    /**
     * 计算两指间距
     *
     * @param event
     */
    public static float getFingerSpacing(MotionEvent event) {
        // Needs at least two pointers in the event; returns the distance between pointers 0 and 1,
        // e.g. offsets 30 and 40 give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public static void setRotationParameter(Activity activity, int cameraId, Camera.Parameters parameters) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Display rotation codes 0..3 become 0..270 degrees and are added to the sensor
        // orientation modulo 360, e.g. sensor 90 with rotation 1 gives 180; only the captured
        // picture rotation is set.
        int degrees = rotation * 90;
        int result = (info.orientation + degrees) % 360;
        parameters.setRotation(result);
    }

}
