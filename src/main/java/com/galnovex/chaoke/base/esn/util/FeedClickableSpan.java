package com.galnovex.chaoke.base.esn.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 动态中可点击的文字（如点赞人），点击时回调 id、关联对象与类型
 */
public class FeedClickableSpan extends ClickableSpan {

    private final Object object;
    private final String id;
    private final String type;
    private OnTextClickedListener listener;

    public FeedClickableSpan(Object object, String id, String type) {
        this.object = object;
        this.id = id;
        this.type = type;
    }

    public void setOnTextClickedListener(OnTextClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget, id, object, type);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#3D82DE"));
        ds.setUnderlineText(false);
    }

    public interface OnTextClickedListener {
        void onClick(View widget, String id, Object object, String type);
    }
}
