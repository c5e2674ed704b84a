/*
 * Single-method callback handed an integer connection state.
 */
package com.selrivo.youpu.bluetooth;

/**
 * 蓝牙连接状态
 */

public interface StateListener {

    void onStateChanged(int state);
}
