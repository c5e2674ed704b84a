package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框：输入的 emoji 文本（如 "[龇牙]"）显示为表情图片，文本内容本身不变
 */
public class EmojiEditText extends AppCompatEditText {

    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Editable editable = getText();
        if (lengthAfter <= 0 || editable == null) {
            return;
        }
        // 只处理本次变动附近的文本，已有的图片不重复设置
        int from = Math.max(0, start - 10);
        int to = Math.min(editable.length(), start + lengthAfter + 10);
        Matcher matcher = EMOJI_PATTERN.matcher(editable.subSequence(from, to));
        while (matcher.find()) {
            int spanStart = from + matcher.start();
            int spanEnd = from + matcher.end();
            if (editable.getSpans(spanStart, spanEnd, ImageSpan.class).length > 0) {
                continue;
            }
            ImageSpan span = EmojiUtil.getImageSpan(getContext(), matcher.group(), getTextSize());
            if (span != null) {
                editable.setSpan(span, spanStart, spanEnd, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
