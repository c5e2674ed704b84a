package com.galnovex.sns.im.util.common;

import com.galnovex.sns.im.util.PingYinTools;

/**
 * 汉字转拼音，用于按拼音搜索与按首字母分组.
 */
public class PinYinUtil {

    /**
     * 全拼，如 "张三" 得到 "zhangsan"
     */
    public static String getSelling(String chs) {
        return PingYinTools.getPingYin(chs);
    }

    /**
     * 全拼，取首字母分组时用
     */
    public static String converterFromPinYinSpell(String chs) {
        return PingYinTools.getPingYin(chs);
    }
}
