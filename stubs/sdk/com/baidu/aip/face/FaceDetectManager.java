// Stand-in for the Baidu face SDK: runs detection on the frames of an image source and reports
// faces and tracking events. The licensed engine is missing (see FaceSDKManager), so start() only
// starts the image source and no face is ever reported.
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectManager {

    public interface OnFaceDetectListener {
        void onDetectFace(int status, FaceInfo[] infos, ImageFrame imageFrame);
    }

    private final List<DetectRegionProcessor> preProcessors = new ArrayList<>();
    private CameraImageSource imageSource;
    private OnFaceDetectListener onFaceDetectListener;
    private FaceFilter.OnTrackListener onTrackListener;
    private boolean running;

    public FaceDetectManager(Context context) {
    }

    public void setImageSource(CameraImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
        onFaceDetectListener = listener;
    }

    public void setOnTrackListener(FaceFilter.OnTrackListener listener) {
        onTrackListener = listener;
    }

    public void addPreProcessor(DetectRegionProcessor processor) {
        preProcessors.add(processor);
    }

    public void start() {
        running = true;
        if (imageSource != null) {
            imageSource.start();
        }
    }

    public void stop() {
        running = false;
        if (imageSource != null) {
            imageSource.stop();
        }
    }

    public boolean isRunning() {
        return running;
    }
}
