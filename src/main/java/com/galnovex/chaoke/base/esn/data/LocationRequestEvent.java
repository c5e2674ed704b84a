package com.galnovex.chaoke.base.esn.data;

/**
 * 请求一次定位, 结果以 {@link LocationResultEvent} 返回。
 */
public class LocationRequestEvent {
}
