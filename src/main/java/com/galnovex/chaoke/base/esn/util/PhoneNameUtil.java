package com.galnovex.chaoke.base.esn.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 手机厂商英文名转中文名
 */
public class PhoneNameUtil {

    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("huawei", "华为");
        NAMES.put("honor", "荣耀");
        NAMES.put("xiaomi", "小米");
        NAMES.put("redmi", "红米");
        NAMES.put("oppo", "OPPO");
        NAMES.put("vivo", "vivo");
        NAMES.put("meizu", "魅族");
        NAMES.put("samsung", "三星");
        NAMES.put("lenovo", "联想");
        NAMES.put("zte", "中兴");
        NAMES.put("oneplus", "一加");
        NAMES.put("smartisan", "锤子");
        NAMES.put("letv", "乐视");
        NAMES.put("leeco", "乐视");
        NAMES.put("coolpad", "酷派");
        NAMES.put("gionee", "金立");
        NAMES.put("nubia", "努比亚");
        NAMES.put("realme", "realme");
        NAMES.put("meitu", "美图");
        NAMES.put("sony", "索尼");
        NAMES.put("motorola", "摩托罗拉");
        NAMES.put("htc", "HTC");
        NAMES.put("google", "谷歌");
        NAMES.put("nokia", "诺基亚");
        NAMES.put("hisense", "海信");
        NAMES.put("tcl", "TCL");
    }

    public static String getZHName(String manufacturer) {
        if (manufacturer == null) {
            return "";
        }
        String name = NAMES.get(manufacturer.toLowerCase(Locale.ROOT));
        return name == null ? manufacturer : name;
    }
}
