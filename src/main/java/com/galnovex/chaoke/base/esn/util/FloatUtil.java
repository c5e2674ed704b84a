package com.galnovex.chaoke.base.esn.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的 float 四则运算
 */
public class FloatUtil {

    public static float add(float a, float b) {
        return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static float subtract(float a, float b) {
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static float multiply(float a, float b) {
        return new BigDecimal(Float.toString(a)).multiply(new BigDecimal(Float.toString(b))).floatValue();
    }

    /**
     * 保留 6 位小数，除数为 0 时返回 0
     */
    public static float divide(float a, float b) {
        if (b == 0) {
            return 0;
        }
        return new BigDecimal(Float.toString(a)).divide(new BigDecimal(Float.toString(b)), 6, RoundingMode.HALF_UP).floatValue();
    }
}
