// Stand-in for the Baidu face SDK (idl facesdk): the face tracker's quality thresholds. The licensed
// native tracker is not here; the settings are kept for the detection manager.
package com.baidu.idl.facesdk;

public class FaceTracker {

    private int minFaceSize = 100;
    private boolean checkQuality;
    private int yawThreshold = 30;
    private int pitchThreshold = 30;
    private int rollThreshold = 30;
    private boolean verifyLive;
    private float notFaceThreshold = 0.6f;
    private float occlusionThreshold = 0.5f;
    private float blurThreshold = 0.5f;
    private float illuminationThreshold = 40f;
    private int cropFaceSize = 100;

    public void set_min_face_size(int size) {
        minFaceSize = size;
    }

    public int get_min_face_size() {
        return minFaceSize;
    }

    public void set_isCheckQuality(boolean check) {
        checkQuality = check;
    }

    public void set_eulur_angle_thr(int yaw, int pitch, int roll) {
        yawThreshold = yaw;
        pitchThreshold = pitch;
        rollThreshold = roll;
    }

    public void set_isVerifyLive(boolean verify) {
        verifyLive = verify;
    }

    public void set_notFace_thr(float threshold) {
        notFaceThreshold = threshold;
    }

    public void set_occlu_thr(float threshold) {
        occlusionThreshold = threshold;
    }

    public void set_blur_thr(float threshold) {
        blurThreshold = threshold;
    }

    public void set_illum_thr(float threshold) {
        illuminationThreshold = threshold;
    }

    public void set_cropFaceSize(int size) {
        cropFaceSize = size;
    }
}
