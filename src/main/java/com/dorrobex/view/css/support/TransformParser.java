package com.dorrobex.view.css.support;

import com.dorrobex.view.css.CssParser;
import com.dorrobex.view.css.Length;
import com.dorrobex.view.css.TransformData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses CSS transform lists such as "translate(10px, 5px) rotate(45deg) scale(1.2)".
 */
public class TransformParser {
    private static final Pattern FUNCTION = Pattern.compile("([a-zA-Z0-9]+)\\s*\\(([^)]*)\\)");

    /**
     * Null when no known transform function is found.
     */
    public static TransformData parse(String value) {
        TransformData data = new TransformData();
        Matcher m = FUNCTION.matcher(value);
        while (m.find()) {
            String name = m.group(1);
            String[] args = m.group(2).split(",");
            float first = number(args[0]);
            float second = args.length > 1 ? number(args[1]) : Float.NaN;
            switch (name) {
                case "translate":
                    data.translateX = first;
                    data.translateY = Float.isNaN(second) ? 0 : second;
                    break;
                case "translateX":
                    data.translateX = first;
                    break;
                case "translateY":
                    data.translateY = first;
                    break;
                case "translateZ":
                    data.translateZ = first;
                    break;
                case "rotate":
                case "rotateZ":
                    data.rotation = first;
                    break;
                case "rotateX":
                    data.rotationX = first;
                    break;
                case "rotateY":
                    data.rotationY = first;
                    break;
                case "scale":
                    data.scaleX = first;
                    data.scaleY = Float.isNaN(second) ? first : second;
                    break;
                case "scaleX":
                    data.scaleX = first;
                    break;
                case "scaleY":
                    data.scaleY = first;
                    break;
                default:
                    continue;
            }
            data.markSet();
        }
        return data.hasTransform() ? data : null;
    }

    private static float number(String arg) {
        Length length = CssParser.parseLength(arg);
        return length != null ? length.floatValue() : 0f;
    }
}
