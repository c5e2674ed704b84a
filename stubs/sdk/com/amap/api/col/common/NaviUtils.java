// Stand-in for the AMap navigation SDK's text helpers: distances and times as the guide panels show
// them (a number in one size, its unit in another) and the distance between two coordinates.
package com.amap.api.col.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.amap.api.col._3n.gb;
import com.amap.api.navi.model.NaviLatLng;

public class NaviUtils {
    /** 860 gives "860米", 12345 gives "12.3公里". */
    public static CharSequence getDistanceSpan(int meters, int numberSize, int unitSize) {
        if (meters < 1000) {
            return getTextSpan(String.valueOf(meters), numberSize, "米", unitSize);
        }
        String km = String.format(java.util.Locale.US, "%.1f", meters / 1000f);
        if (km.endsWith(".0")) {
            km = km.substring(0, km.length() - 2);
        }
        return getTextSpan(km, numberSize, "公里", unitSize);
    }

    public static CharSequence getTextSpan(String text, int textSize, String unit, int unitSize) {
        SpannableString span = new SpannableString(text + unit);
        span.setSpan(new AbsoluteSizeSpan(textSize, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (unit.length() > 0) {
            span.setSpan(new AbsoluteSizeSpan(unitSize, true), text.length(), span.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** Seconds as "1小时5分钟" or "25分钟". */
    public static String formatTime(int seconds) {
        int minutes = (seconds + 59) / 60;
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
    }

    public static String getHtmlText(String text, String numberColor, String unitColor) {
        StringBuilder html = new StringBuilder();
        boolean digits = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean digit = Character.isDigit(c);
            if (i == 0 || digit != digits) {
                if (i > 0) {
                    html.append("</font>");
                }
                html.append("<font color=\"").append(digit ? numberColor : unitColor).append("\">");
                digits = digit;
            }
            html.append(c);
        }
        if (text.length() > 0) {
            html.append("</font>");
        }
        return html.toString();
    }

    public static float calculateDistance(NaviLatLng from, NaviLatLng to) {
        return gb.a(from, to);
    }
}
