package com.dorrobex.core.style;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.dorrobex.view.css.Length;
import com.dorrobex.view.util.DisplayUtils;
import com.selrivo.youpu.R;

/**
 * Text operations of text components. The raw text and the markup flag live in view tags set by
 * TextStyleApplier.
 */
public class TextHelper {

    /**
     * The raw text last set, or the shown text when none was set.
     */
    public static Object getText(TextView view) {
        Object raw = view.getTag(R.attr.CirclePageIndicatorStyle);
        return raw != null ? raw : view.getText().toString();
    }

    public static boolean isMarkupEnabled(TextView view) {
        return Boolean.TRUE.equals(view.getTag(R.attr.SineWave_horizontal_speed));
    }

    /**
     * Markup text is shown as HTML. With append the text goes after the current text.
     */
    public static void setText(TextView view, String text, boolean markup, boolean append) {
        CharSequence shown = markup ? Html.fromHtml(text) : text;
        if (append) {
            view.append(shown);
        } else {
            view.setText(shown);
        }
    }

    /**
     * Normal color, and the pressed color while pressed.
     */
    public static void setTextColor(TextView view, int color, int pressedColor) {
        view.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{pressedColor, color}));
    }

    /**
     * Absolute lengths are dp; em and percentages scale the current size. Null changes nothing.
     */
    public static void setFontSize(TextView view, Length size) {
        if (size == null) {
            return;
        }
        float px;
        if (size.getUnit() == Length.UNIT_ABSOLUTE) {
            px = DisplayUtils.toPixels(size.floatValue());
        } else {
            px = view.getTextSize() * size.floatValue();
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /**
     * "bold", "bolder" and 600 or more are bold; anything else normal. Italic is kept.
     */
    public static void setFontWeight(TextView view, String weight) {
        boolean bold = "bold".equals(weight) || "bolder".equals(weight);
        if (!bold && weight != null) {
            try {
                bold = Integer.parseInt(weight.trim()) >= 600;
            } catch (NumberFormatException e) {
                bold = false;
            }
        }
        boolean italic = view.getTypeface() != null && view.getTypeface().isItalic();
        view.setTypeface(Typeface.create(view.getTypeface(), style(bold, italic)));
    }

    /**
     * "italic" and "oblique" are italic; anything else upright. Bold is kept.
     */
    public static void setFontStyle(TextView view, String fontStyle) {
        boolean italic = "italic".equals(fontStyle) || "oblique".equals(fontStyle);
        boolean bold = view.getTypeface() != null && view.getTypeface().isBold();
        view.setTypeface(Typeface.create(view.getTypeface(), style(bold, italic)));
    }

    public static void setFontFamily(TextView view, String family) {
        if (family == null || family.isEmpty()) {
            return;
        }
        int style = view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL;
        view.setTypeface(Typeface.create(family, style));
    }

    /**
     * Line height in pixels, as extra spacing on top of the font's own line height.
     */
    public static void setLineHeight(TextView view, int lineHeight) {
        int fontHeight = view.getPaint().getFontMetricsInt(null);
        view.setLineSpacing(lineHeight - fontHeight, 1f);
    }

    /**
     * Indents the first line of the current text by the given pixels.
     */
    public static void setTextIndent(TextView view, int indent) {
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(new LeadingMarginSpan.Standard(indent, 0), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(text);
    }

    private static int style(boolean bold, boolean italic) {
        if (bold && italic) {
            return Typeface.BOLD_ITALIC;
        }
        return bold ? Typeface.BOLD : italic ? Typeface.ITALIC : Typeface.NORMAL;
    }
}
