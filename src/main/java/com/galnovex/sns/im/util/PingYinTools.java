/*
 * Converts Chinese text with pinyin4j. It can produce full toneless lowercase pinyin, the first
 * letter of each character, or a single index letter for grouping labels, and it can also dump a
 * string's bytes as hex. getPingYin and getPinYinHeadChar pass characters that are not Chinese
 * through unchanged. getFirstLetter turns them into "#" unless they are ASCII letters.
 */
package com.galnovex.sns.im.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * @brief 拼音工具类
 *
 */
public class PingYinTools {

    public static String getPingYin(String src) {
        char[] t1 = null;
        // A null src throws here, outside the try block.
        t1 = src.toCharArray();
        String[] t2 = new String[t1.length];
        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        t3.setVCharType(HanyuPinyinVCharType.WITH_V);
        String t4 = "";
        int t0 = t1.length;
        try {
            for (int i = 0; i < t0; i++) {
                // 判断是否为汉字字符
                if (Character.toString(t1[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    // When a character has several readings, only the first is used. The output is
                    // lowercase, without tone, with ü written as "v". For example, "张三a" gives
                    // "zhangsana".
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], t3);
                    t4 += t2[0];
                } else {
                    t4 += Character.toString(t1[i]);
                }
            }
            return t4;
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t4;
    }

    public static String getPinYinHeadChar(String str) {
        String convert = "";
        for (int j = 0; j < str.length(); j++) {
            char word = str.charAt(j);
            // pinyin4j returns null for characters that are not Chinese, and those are kept as
            // they are. For Chinese characters the first character of the first reading is taken,
            // so "中国" gives "zg".
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyinArray != null) {
                convert += pinyinArray[0].charAt(0);
            } else {
                convert += word;
            }
        }
        return convert;
    }

    public static String getFirstLetter(String label) {
        String username = "";
        // Null or empty input gives "#".
        if (!TextUtils.isEmpty(label) && label.length() > 0) {
            char firstName = label.charAt(0);
            String[] temp = PinyinHelper.toHanyuPinyinStringArray(firstName);
            if (temp != null) {
                username += temp[0].charAt(0);
            } else if (("a".compareTo(String.valueOf(firstName))) <= 0 && (("z".compareTo(String.valueOf(firstName))) >= 0)) {
                username += firstName;
            } else if (("A".compareTo(String.valueOf(firstName))) <= 0 && (("Z".compareTo(String.valueOf(firstName))) >= 0)) {
                username += firstName;
            } else {
                username += "#";
            }
        } else {
            username += "#";
        }
        return username;
    }

    public static String getCnASCII(String cn) {
        StringBuffer strBuf = new StringBuffer();
        // Bytes come from the platform default charset. Each byte is written in hex without zero
        // padding, so 0x0A gives "a" and 0xE4 gives "e4".
        byte[] bGBK = cn.getBytes();
        for (int i = 0; i < bGBK.length; i++) {
            strBuf.append(Integer.toHexString(bGBK[i] & 0xff));
        }
        return strBuf.toString();
    }
}
