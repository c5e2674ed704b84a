package com.galnovex.sns.im.util.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具.
 */
public class YMStringUtils {

    /**
     * 对象转字符串，null 返回 "null"；异常返回其堆栈
     */
    public static String toString(Object obj) {
        if (obj instanceof Throwable) {
            StringWriter writer = new StringWriter();
            ((Throwable) obj).printStackTrace(new PrintWriter(writer));
            return writer.toString();
        }
        return String.valueOf(obj);
    }

    /**
     * 是否既不是数字也不是字母
     */
    public static boolean notNumberOrLetter(String str) {
        return str == null || !str.matches("[0-9a-zA-Z]+");
    }

    /**
     * json 对象转为 key-value，解析失败返回 null
     */
    public static HashMap<String, String> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(json);
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jo.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 将内容中所有关键字（忽略大小写）标记为指定颜色
     */
    public static SpannableStringBuilder initStyle(CharSequence content, String keyword, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        colorKeyword(builder, keyword, color);
        return builder;
    }

    /**
     * 将内容中各个关键字（忽略大小写）标记为指定颜色
     */
    public static SpannableStringBuilder initStyles(CharSequence content, List<String> keywords, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        if (keywords != null) {
            for (String keyword : keywords) {
                colorKeyword(builder, keyword, color);
            }
        }
        return builder;
    }

    private static void colorKeyword(SpannableStringBuilder builder, String keyword, int color) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String text = builder.toString().toLowerCase(Locale.getDefault());
        String key = keyword.toLowerCase(Locale.getDefault());
        int index = text.indexOf(key);
        while (index >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(key, index + key.length());
        }
    }
}
