package com.galnovex.chaoke.micromail.util;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers for showing mail and reply text.
 */
public class MemailContentHelper {

    /**
     * Lets the links (ClickableSpan) in a content TextView be tapped while a tap elsewhere falls
     * through to the view's own click listener. DOWN and UP over a link are consumed, and the link
     * runs on UP.
     */
    public static class ContentTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
                return false;
            }
            TextView textView = (TextView) v;
            Layout layout = textView.getLayout();
            CharSequence text = textView.getText();
            if (layout == null || !(text instanceof Spanned)) {
                return false;
            }
            int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
            int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = ((Spanned) text).getSpans(off, off, ClickableSpan.class);
            if (links.length == 0) {
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(textView);
            }
            return true;
        }
    }
}
