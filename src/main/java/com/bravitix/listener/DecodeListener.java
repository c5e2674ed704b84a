package com.bravitix.listener;

/**
 * 音频解码结果回调
 */
public interface DecodeListener {

    void decodeSuccess();

    void decodeFail();
}
