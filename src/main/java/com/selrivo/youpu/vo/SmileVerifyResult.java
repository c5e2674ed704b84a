package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 人脸 1:1 比对的结果：status 为 1 表示通过；比对分数、活体分数、微笑分数，以及活体检测的详情
 */
public class SmileVerifyResult implements Serializable {

    private int status;
    private double faceScore;
    private double faceLiveness;
    private String smileScore;
    private FaceverifyBean faceVerify;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getFaceScore() {
        return faceScore;
    }

    public void setFaceScore(double faceScore) {
        this.faceScore = faceScore;
    }

    public double getFaceLiveness() {
        return faceLiveness;
    }

    public void setFaceLiveness(double faceLiveness) {
        this.faceLiveness = faceLiveness;
    }

    public String getSmileScore() {
        return smileScore;
    }

    public void setSmileScore(String smileScore) {
        this.smileScore = smileScore;
    }

    public FaceverifyBean getFaceVerify() {
        return faceVerify;
    }

    public void setFaceVerify(FaceverifyBean faceVerify) {
        this.faceVerify = faceVerify;
    }
}
