package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 人脸活体检测的结果：微笑分数
 */
public class FaceverifyBean implements Serializable {

    private String smileScore;

    public String getSmileScore() {
        return smileScore;
    }

    public void setSmileScore(String smileScore) {
        this.smileScore = smileScore;
    }
}
