package com.galnovex.chaoke.base.esn.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 可滚动的 EditText 放在 ScrollView 中时，文字能滚动时让 EditText 自己处理滑动，不被外层拦截
 */
public class EditTextScrollClashListener implements View.OnTouchListener {

    private final EditText editText;

    public EditTextScrollClashListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (canVerticalScroll()) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    private boolean canVerticalScroll() {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout() == null ? 0
                : editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange > 0 && (scrollY > 0 || scrollY < scrollRange - 1);
    }
}
