package com.galnovex.sns.im.util.common;

/**
 * 尺寸换算与屏幕尺寸，沿用基础库的 DensityUtils.
 */
public class DensityUtils extends com.galnovex.chaoke.base.esn.util.DensityUtils {
}
