package com.galnovex.sns.im.util;

/**
 * IM 日志等的 DES 加解密，沿用基础库的 DESUtil.
 */
public class DESUtil extends com.galnovex.chaoke.base.esn.util.DESUtil {
}
