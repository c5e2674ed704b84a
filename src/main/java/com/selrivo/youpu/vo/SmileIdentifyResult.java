package com.selrivo.youpu.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 人脸 1:N 识别的结果：status 为 1 且 result 不为空表示识别到了人；uid 为最匹配的用户，
 * 以及比对分数、活体分数、微笑分数和活体检测的详情
 */
public class SmileIdentifyResult implements Serializable {

    private int status;
    private String uid;
    private double faceScore;
    private double faceLiveness;
    private String smileScore;
    private FaceverifyBean faceVerify;
    private List<Match> result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public List<Match> getResult() {
        return result;
    }

    public void setResult(List<Match> result) {
        this.result = result;
    }

    /** 人脸库中匹配到的一个用户及其分数 */
    public static class Match implements Serializable {
        private String uid;
        private double score;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
