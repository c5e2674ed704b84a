package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 回调标记接口
 */
public interface BaseExecCallback {
}
