package com.galnovex.uap.um.lexer;

import com.galnovex.uap.um.core.UMActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面表达式：文字里的 #{字段} 换成页面数据（UMContext）里该字段的值，没有的字段换成空串
 */
public class UMParser {
    private static final Pattern FIELD = Pattern.compile("#\\{([^}]*)\\}");

    public String parseExpr(String expr, UMActivity activity) {
        if (expr == null || expr.indexOf("#{") < 0) {
            return expr;
        }
        Matcher m = FIELD.matcher(expr);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = activity == null ? null : activity.getUMContext().getString(m.group(1).trim());
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
