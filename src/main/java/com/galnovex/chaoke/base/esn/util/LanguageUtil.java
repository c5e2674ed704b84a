/*
 * Maps the app's current language setting to one of three short codes and converts text between
 * simplified and traditional Chinese with jpinyin's ChineseHelper; getTwAndZh combines both
 * conversions to build search terms covering both scripts.
 */
package com.galnovex.chaoke.base.esn.util;

import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.ChineseHelper;

import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageUtil {

    public static final String ZHS = "zhs";
    public static final String ZHT = "zht";
    public static final String EN = "en";
    public static String getLanguageString(){
        String language = MultiLanguageUtil.getInstance().getCurrentLanguage();
        // Codes "zh", "tw" and "en" map to ZHS, ZHT and EN, and any other language falls back to
        // ZHS.
        switch (language){
            case "zh":
                return ZHS;
            case "tw":
                return ZHT;
            case "en":
                return EN;
            default:
                return ZHS;
        }
    }

    /**
     * 简体转繁体
     */
    public static String  textZhToTw(String text){
        if (TextUtils.isEmpty(text)) return "";
        try {
            // If the conversion throws, the unconverted input is returned; empty input yields an
            // empty string rather than null.
            text=ChineseHelper.convertToTraditionalChinese(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 繁体转简体
     */
    public static String  textTwToZh(String text){
        if (TextUtils.isEmpty(text)) return "";
        try {
            text=ChineseHelper.convertToSimplifiedChinese(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     *
     * 获取包含简体或者繁体的搜索条件
     */
    public static List<String> getTwAndZh(String text){
        List<String> list = new ArrayList<String>();

        String zhsString = LanguageUtil.textTwToZh(text);
        String zhtString = LanguageUtil.textZhToTw(text);
        // Empty text gives an empty list, because both conversions return "" and the equality
        // check drops the second; otherwise the simplified form comes first and the traditional
        // form is added only when it differs.
        if (!TextUtils.isEmpty(text)) {
            list.add(zhsString);
        }
        if (zhsString!=null&&!zhsString.equals(zhtString)){
            list.add(zhtString);
        }
        return list;
    }

}
