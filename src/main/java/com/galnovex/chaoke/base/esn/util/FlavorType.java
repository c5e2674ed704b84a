package com.galnovex.chaoke.base.esn.util;

/**
 * 打包渠道类型
 */
public enum FlavorType {
    dev, diwork, release
}
