package com.dorrobex.core.style.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Placeholder text of an input with its own color and size (placeholder-style), built into the
 * hint.
 */
public class TextTag {
    private String text;
    private Integer color;
    private int textSize;

    public TextTag(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Size in dp; 0 keeps the view's size.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public CharSequence toHint() {
        SpannableString hint = new SpannableString(text != null ? text : "");
        if (color != null) {
            hint.setSpan(new ForegroundColorSpan(color), 0, hint.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (textSize > 0) {
            hint.setSpan(new AbsoluteSizeSpan(textSize, true), 0, hint.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return hint;
    }
}
