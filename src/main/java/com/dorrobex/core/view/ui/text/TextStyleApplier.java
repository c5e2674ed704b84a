/*
 * Reads and writes text-related style properties on any TextView subclass, for a component scope.
 * set walks every key of an AttributeReader and applyProperty dispatches each one to a small apply
 * method; unknown keys are silently ignored. Some state lives in view tags so that properties
 * applied in any order still combine: the raw line-height string (reapplied when the font size
 * changes), the raw text, the markup flag, and a shared TextTag that merges the placeholder text
 * with its color and size. get maps a few names back to current view values and passes the rest to
 * the superclass.
 */
package com.dorrobex.core.view.ui.text;

import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.util.DisplayUtils;
import com.dorrobex.view.css.BackgroundParser;
import com.dorrobex.view.css.CssParser;
import com.dorrobex.view.css.Length;
import com.dorrobex.view.css.ParseException2;
import com.dorrobex.view.css.StyleRule;
import com.dorrobex.view.css.StyleSheet;
import com.dorrobex.core.style.TextHelper;
import com.dorrobex.core.style.text.TextTag;
import com.dorrobex.core.style.value.ContentParser;
import com.dorrobex.core.style.value.UserSelect;
import com.dorrobex.core.util.NumberUtils;
import com.dorrobex.core.util.ThemeUtils;
import com.dorrobex.view.component.ComponentHelper;
import com.dorrobex.view.component.ScopedComponent;
import com.selrivo.youpu.R;

public class TextStyleApplier<T extends TextView> extends ScopedComponent {

    public TextStyleApplier(FrameContext context) {
        super(context);
    }

    @Override
    public Object get(View view, String attr) {
        // The cast is unchecked, so a view that is not a T fails only inside the getters.
        return getProperty((T) view, attr);
    }

    /**
     * "text" and "value" both return the current text, and any name not listed is left to
     * ScopedComponent.
     */
    public Object getProperty(T view, String attr) {
        switch (attr) {
            case "text":
                return getTextValue(view);
            case "value":
                return getTextValue(view);
            case "lineHeight":
                return getLineHeight(view);
            case "textAlign":
                return getTextAlign(view);
            case "color":
                return getTextColor(view);
            case "maxLines":
                return getMaxLines(view);
            case "placeholder":
                return getHint(view);
            default:
                return super.get(view, attr);
        }
    }

    private Object getHint(T view) {
        CharSequence hint = view.getHint();
        if (hint != null)
            return hint.toString();
        return null;
    }

    private Object getMaxLines(T view) {
        int max = view.getMaxLines();
        // Integer.MAX_VALUE is what applyMaxLines sets for "no limit", so it reads back as null
        // rather than as a number.
        if (max != Integer.MAX_VALUE)
            return max;
        return null;
    }

    private Object getTextColor(T view) {
        return view.getCurrentTextColor();
    }

    private Object getTextAlign(T view) {
        // Gravity.LEFT (0x03) and Gravity.RIGHT (0x05) both contain the CENTER_HORIZONTAL bit
        // (0x01), so center must be tested last. A centered gravity of 0x01 fails both earlier
        // masks, while 0x05 fails the LEFT mask because 0x05 & 0x03 is 0x01. Gravity with no
        // horizontal bits falls through to "left".
        int gravity = view.getGravity();
        if ((gravity & Gravity.LEFT) == Gravity.LEFT)
            return "left";
        else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT)
            return "right";
        else if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL)
            return "center";
        return "left";
    }

    private Object getLineHeight(T view) {
        // The line height is returned in pixels as a float, not as the string that was set.
        return (float) view.getLineHeight();
    }

    private Object getTextValue(T view) {
        return TextHelper.getText(view);
    }

    @Override
    public void set(View view, AttributeReader attr) {
        applyStyles((T) view, attr);
    }

    public void applyStyles(T view, AttributeReader attr) {
        // Keys are applied in the reader's own order; the fontSize/lineHeight pair copes with
        // either order through the stored line-height tag.
        for (String key : attr.getKeys()) {
            applyProperty(key, attr, view);
        }
    }

    public void applyProperty(String key, AttributeReader attr, T view) {
        switch (key) {
            case KEY_UNICODE_BIDI:
                applyUnicodeBidi(view, attr);
                break;
            case KEY_FONT_STYLE:
                applyFontStyle(view, attr);
                break;
            case KEY_FONT_FAMILY:
                applyFontFamily(view, attr);
                break;
            case KEY_TEXT_ALIGN:
                applyTextAlign(view, attr);
                break;
            case KEY_DIRECTION:
                applyDirection(view, attr);
                break;
            case KEY_TEXT_DECORATION:
                applyTextDecoration(view, attr);
                break;
            case KEY_FONT_WEIGHT:
                applyFontWeight(view, attr);
                break;
            case KEY_LINE_HEIGHT:
                applyLineHeight(view, attr);
                break;
            case KEY_TEXT:
                applyText(view, attr);
                break;
            case KEY_COLOR:
                applyColor(view, attr);
                break;
            case KEY_WHITE_SPACE:
                applyWhiteSpace(view, attr);
                break;
            case KEY_TEXT_OVERFLOW:
                applyTextOverflow(view, attr);
                break;
            case KEY_FONT_SIZE:
                applyFontSize(view, attr);
                break;
            case KEY_MAXLINES:
                applyMaxLines(view, attr);
                break;
            case KEY_MARKUP_ENABLED:
                applyMarkupEnabled(view, attr);
                break;
            case KEY_PLACEHOLDER:
                applyPlaceholder(view, attr);
                break;
            case KEY_WORD_BREAK:
                applyWordBreak(view, attr);
                break;
            case KEY_CONTENT:
                applyContent(view, attr);
                break;
            case KEY_TEXT_INDENT:
                applyTextIndent(view, attr);
                break;
            case KEY_USER_SELECT:
                applyUserSelect(view, attr);
                break;
            case KEY_TEXT_SHADOW:
                applyTextShadow(view, attr);
                break;
            case KEY_FONT_VARIANT:
                applyFontVariant(view, attr);
                break;
            case KEY_PLACEHOLDER_CLASS:
                applyPlaceholderClass(view, attr);
                break;
            case KEY_PLACEHOLDER_STYLE:
                applyPlaceholderStyle(view, attr);
                break;
            case KEY_LETTER_SPACING:
                applyLetterSpacing(view, attr);
                break;
        }
    }

    private void applyHintStyle(T view, AttributeReader attr) {
        // A null reader, such as an unmatched placeholder class, leaves the hint untouched.
        if (attr == null)
            return;
        // This TextTag is shared with applyPlaceholder, so hint text and hint style merge
        // whichever is applied first; a missing tag starts with empty text.
        TextTag tag = (TextTag) view.getTag(R.attr.SwipeBackLayoutStyle);
        if (tag == null) {
            tag = new TextTag("");
            view.setTag(R.attr.SwipeBackLayoutStyle, tag);
        }

        // tryParseColor yields null for a value that is not a color, leaving any earlier hint
        // color in place.
        Integer color = BackgroundParser.tryParseColor(attr.optString("color"));
        if (color != null)
            tag.setColor(color);

        String fontSize = attr.optString("fontSize");
        if (fontSize != null)
            tag.setTextSize(CssParser.parseLength(fontSize).intValue());

        view.setHint(tag.toHint());
    }

    private void applyPlaceholderStyle(T view, AttributeReader attr) {
        AttributeReader style = StyleSheet.parseInline(attr.optString("placeholder-style"));
        applyHintStyle(view, style);
    }

    private void applyPlaceholderClass(T view, AttributeReader attr) {
        StyleRule rule = null;
        String name = attr.optString("placeholder-class");

        String tagName = ComponentHelper.getComponentName(view);
        // The placeholder class is matched against the scope's style sheet under this view's
        // component name; only the single class named in the attribute is tried.
        rule = getScope().getStyleSheet().matchClasses(tagName, new String[]{name});
        applyHintStyle(view, rule != null ? rule.getStyle() : null);
    }

    private void applyFontVariant(T view, AttributeReader attr) {
        String min = attr.optString("fontVariant");
        // Only "small-caps" and "normal" are handled, and only on API 21 and above where
        // setFontFeatureSettings exists; other values change nothing.
        switch (min) {
            case "small-caps":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    view.setFontFeatureSettings("smcp");
                break;
            case "normal":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    view.setFontFeatureSettings("normal");
                break;
        }

    }

    private void applyFontWeight(T view, AttributeReader attr) {
        TextHelper.setFontWeight(view, attr.optString("fontWeight"));
    }

    private void applyFontStyle(T view, AttributeReader attr) {
        TextHelper.setFontStyle(view, attr.optString("fontStyle"));
    }

    private void applyDirection(T view, AttributeReader attr) {
        String min = attr.optString("direction");
        // Values other than ltr, rtl and inherit leave the current text direction as it is.
        switch (min) {
            case "ltr":
                view.setTextDirection(View.TEXT_DIRECTION_LTR);
                break;
            case "rtl":
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
                break;
            case "inherit":
                view.setTextDirection(View.TEXT_DIRECTION_INHERIT);
                break;
        }
    }

    private void applyUnicodeBidi(T view, AttributeReader attr) {
    }

    private void applyLetterSpacing(T view, AttributeReader attr) {
        // TextView letter spacing is measured in ems, so the dimension is divided by the current
        // text size: 4 on a 16-pixel font gives 0.25. The text size at this moment is used; a
        // later fontSize does not rescale it.
        view.setLetterSpacing(getDimension(attr, "letterSpacing") / view.getTextSize());
    }

    private void applyFontFamily(T view, AttributeReader attr) {
        String fontFamily = attr.optString("fontFamily");
        fontFamily = CssParser.parseFontFamily(fontFamily);
        TextHelper.setFontFamily(view, fontFamily);
    }

    private void applyTextIndent(T view, AttributeReader attr) {
        String text = attr.optString("textIndent");
        Length length = CssParser.parseLength(text);
        // A zero indent returns early, so any indent set earlier stays in place.
        if (length.floatValue() == 0)
            return;
        int value = 0;
        // unit 1: absolute length, unit 3: percentage of the view width
        if (length.getUnit() == 1) {
            value = DisplayUtils.toPixels(length.floatValue());
        } else if (length.getUnit() == 3) {
            float fvalue = view.getWidth() * length.floatValue();
            value = (int) fvalue;
        }
        // A unit other than 1 or 3 leaves value at 0, which still sets an indent of 0.
        TextHelper.setTextIndent(view, value);
    }

    private void applyTextDecoration(T view, AttributeReader attr) {
        String text = attr.optString("textDecoration");
        // Paint.setFlags replaces every paint flag, which is why anti-aliasing is set again
        // afterwards; it also means underline and line-through replace each other rather than
        // combine. "overline" changes nothing.
        switch (text) {
            case "overline":
                break;
            case "line-through":
                view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                view.getPaint().setAntiAlias(true);
                break;
            case "underline":
                view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                view.getPaint().setAntiAlias(true);
                break;
        }
    }

    private void applyLineHeight(T view, AttributeReader attr) {
        String lineHeight = attr.optString("lineHeight");
        setLineHeight(view, lineHeight);
    }

    private void setLineHeight(T view, String lineHeight) {
        // -1 marks "no usable value"; units other than 1 and 3 keep it and the method returns
        // without change.
        int _lineHeight = -1;

        // a plain number is a multiple of the text size
        if (NumberUtils.isNumeric(lineHeight)) {
            float a = Float.parseFloat(lineHeight);
            _lineHeight = (int) (a * view.getTextSize());
        } else {
            Length length = CssParser.parseLength(lineHeight);
            if (length.getUnit() == 1) {
                _lineHeight = DisplayUtils.toPixels(length.floatValue());
            } else if (length.getUnit() == 3) {
                float a = length.floatValue();
                _lineHeight = (int) (a * view.getTextSize());
            }
        }

        if (_lineHeight < 0)
            return;
        TextHelper.setLineHeight(view, _lineHeight);
        // The raw string, not the pixel result, is kept so that applyFontSize can recompute a
        // relative line height against the new text size.
        view.setTag(R.attr.VoiceLineView_lineColor, lineHeight);
    }

    protected void applyText(T view, AttributeReader attr) {
        String text = attr.optString("text");
        setText(view, text);
    }

    public static void setText(TextView view, String text) {
        // A null text leaves both the view and the stored raw text unchanged.
        if (text != null) {
            // The raw text is kept in a tag before rendering, and rendering honours the view's
            // current markup flag.
            view.setTag(R.attr.CirclePageIndicatorStyle, text);
            TextHelper.setText(view, text, TextHelper.isMarkupEnabled(view), false);
        }
    }

    private void applyTextOverflow(T view, AttributeReader attr) {
        String ow = attr.optString("textOverflow");
        switch (ow) {
            case "string":
                break;
            case "clip":
                break;
            case "ellipsis":
                view.setEllipsize(TextUtils.TruncateAt.END);
                break;
        }
    }

    private void applyColor(T view, AttributeReader attr) {
        String text = attr.optString("color");
        try {
            int color = BackgroundParser.parseColor(text);
            TextHelper.setTextColor(view, color, color);
        } catch (ParseException2 e) {
            e.printStackTrace();
            int id = ThemeUtils.getResourceId(getContext(), android.R.attr.textAppearance, android.R.attr.textColor);
            view.setTextColor(getContext().getResources().getColorStateList(id));
        }
    }

    protected void applyTextAlign(T view, AttributeReader attr) {
        String align = attr.optString("textAlign");
        switch (align) {
            case "center":
                // setGravity replaces the whole gravity value, so only the horizontal setting
                // named here remains; other values leave gravity untouched.
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case "left":
                view.setGravity(Gravity.LEFT);
                break;
            case "right":
                view.setGravity(Gravity.RIGHT);
                break;
        }
    }

    private void applyContent(T view, AttributeReader attr) {
        String content = attr.optString("content");
        // The parsed content is prepended to whatever text the view already shows, and the result
        // goes through setText; applying content twice prepends it twice.
        String result = ContentParser.parse(content);
        Object oldText = TextHelper.getText(view);
        setText(view, result + oldText);
    }

    private void applyWordBreak(T view, AttributeReader attr) {
        String wordBreak = attr.optString("wordBreak");
        // Break strategies exist only from API 23, so on older versions these values have no
        // effect; "normal" never changes the current strategy.
        switch (wordBreak) {
            case "normal":
                break;
            case "break-all":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
                }
                break;
            case "keep-all":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
                }
                break;
        }
    }

    private void applyWhiteSpace(T view, AttributeReader attr) {
        String white = attr.optString("whiteSpace");
        if (white == null)
            return;
        // Any value containing "nowrap" makes the view single-line; every other value switches it
        // back to multi-line.
        view.setSingleLine(white.contains("nowrap"));
    }

    private void applyPlaceholder(T view, AttributeReader attr) {
        String placeholder = attr.optString("placeholder");
        // Same TextTag as applyHintStyle, so setting the text keeps any hint color and size
        // already stored.
        TextTag tag = (TextTag) view.getTag(R.attr.SwipeBackLayoutStyle);
        if (tag == null) {
            tag = new TextTag(placeholder);
            view.setTag(R.attr.SwipeBackLayoutStyle, tag);
        }
        tag.setText(placeholder);
        view.setHint(tag.toHint());
    }

    private void applyMarkupEnabled(T view, AttributeReader attr) {
        // The flag is stored first because TextHelper.isMarkupEnabled reads it back from this tag.
        view.setTag(R.attr.SineWave_horizontal_speed, attr.optBool("markupEnabled"));
        String text = (String) TextHelper.getText(view);
        // Existing non-empty text is re-rendered only when markup is turned on; turning it off
        // leaves the current rendering as it is.
        if (TextHelper.isMarkupEnabled(view) && text != null && text.length() > 0) {
            TextHelper.setText(view, text, true, false);
        }
    }

    private void applyMaxLines(T view, AttributeReader attr) {
        // A missing key changes nothing, while a key whose value is not an integer removes the
        // limit and the ellipsis.
        if (attr.hasKey("maxLines")) {
            Integer maxLines = attr.optInteger("maxLines");
            if (maxLines == null) {
                view.setMaxLines(Integer.MAX_VALUE);
                view.setEllipsize(null);
            } else {
                view.setMaxLines(maxLines);
                // A line limit always brings end ellipsizing with it, which overrides any
                // textOverflow set earlier.
                view.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    private void applyFontSize(T view, AttributeReader attr) {
        TextHelper.setFontSize(view, CssParser.parseLength(attr.optString("fontSize")));
        // If a line height was set earlier, it is recomputed so that relative values like "1.5"
        // follow the new font size.
        String lineHeight = (String) view.getTag(R.attr.VoiceLineView_lineColor);
        if (lineHeight != null) {
            setLineHeight(view, lineHeight);
        }
    }

    private void applyTextShadow(T view, AttributeReader attr) {
        String shadow = attr.optString("textShadow");
        // Fewer than two values is ignored. Defaults are a blur of 1 and
        // BackgroundParser.DEFAULT_COLOR; four or more values are read as horizontal offset,
        // vertical offset, blur and color, with anything after the fourth dropped.
        String[] nums = CssParser.splitValues(shadow);
        if (nums.length < 2) {
            return;
        }
        int hOffset = 0;
        int vOffset = 0;
        int blur = 1;
        int color = BackgroundParser.DEFAULT_COLOR;
        if (nums.length > 3) {
            hOffset = resolveValue(nums[0]);
            vOffset = resolveValue(nums[1]);
            blur = resolveValue(nums[2]);
            color = BackgroundParser.parseColorOrDefault(nums[3], color);
        } else if (nums.length > 2) {
            hOffset = resolveValue(nums[0]);
            vOffset = resolveValue(nums[1]);
            // the third value is either a blur radius or a color
            if (!BackgroundParser.isColor(nums[2])) {
                blur = resolveValue(nums[2]);
            } else {
                color = BackgroundParser.parseColorOrDefault(nums[2], color);
            }
        } else {
            hOffset = resolveValue(nums[0]);
            vOffset = resolveValue(nums[1]);
        }
        view.setShadowLayer(blur, hOffset, vOffset, color);
    }

    /**
     * These keys are what applyProperty matches on; the two placeholder keys are hyphenated while
     * the rest are camelCase.
     */
    public static final String KEY_UNICODE_BIDI = "unicodeBidi";
    public static final String KEY_FONT_STYLE = "fontStyle";
    public static final String KEY_FONT_FAMILY = "fontFamily";
    public static final String KEY_TEXT_ALIGN = "textAlign";
    public static final String KEY_DIRECTION = "direction";
    public static final String KEY_TEXT_DECORATION = "textDecoration";
    public static final String KEY_FONT_WEIGHT = "fontWeight";
    public static final String KEY_LINE_HEIGHT = "lineHeight";
    public static final String KEY_TEXT = "text";
    public static final String KEY_COLOR = "color";
    public static final String KEY_WHITE_SPACE = "whiteSpace";
    public static final String KEY_TEXT_OVERFLOW = "textOverflow";
    public static final String KEY_FONT_SIZE = "fontSize";
    public static final String KEY_MAXLINES = "maxLines";
    public static final String KEY_MARKUP_ENABLED = "markupEnabled";
    public static final String KEY_PLACEHOLDER = "placeholder";
    public static final String KEY_WORD_BREAK = "wordBreak";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TEXT_INDENT = "textIndent";
    public static final String KEY_USER_SELECT = "userSelect";
    public static final String KEY_TEXT_SHADOW = "textShadow";
    public static final String KEY_FONT_VARIANT = "fontVariant";
    public static final String KEY_PLACEHOLDER_CLASS = "placeholder-class";
    public static final String KEY_PLACEHOLDER_STYLE = "placeholder-style";
    public static final String KEY_LETTER_SPACING = "letterSpacing";

    private void applyUserSelect(T view, AttributeReader attr) {
        // Only the TEXT value makes the text selectable; any other value turns selection off.
        view.setTextIsSelectable(UserSelect.fromValue(attr.optString("userSelect")) == UserSelect.TEXT);
    }
}
