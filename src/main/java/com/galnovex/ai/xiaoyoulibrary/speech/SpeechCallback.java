package com.galnovex.ai.xiaoyoulibrary.speech;

/**
 * Listener for one recognition session. In SpeechRecognizerHelper, onResult fires once, on the
 * last part.
 */
public interface SpeechCallback {

    /**
     * 开始说话
     */
    void onBegin();

    /**
     * 接收到语音信号
     *
     * @param value 值
     */
    void onVolumeChanged(int value, byte[] bytes);

    /**
     * 识别结果
     *
     * @param txt 语音转换后的文字
     */
    void onResult(String txt);

    /**
     * 结束说话
     */
    void onEnd();

    /**
     * 出现异常
     */
    void onError(int code, String message);
}
