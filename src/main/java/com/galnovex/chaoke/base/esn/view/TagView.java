package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * Holder of one tag in a TagFlowLayout; checking it marks the tag view inside as selected.
 */
public class TagView extends FrameLayout implements Checkable {

    private boolean checked;

    public TagView(Context context) {
        super(context);
    }

    public View getTagView() {
        return getChildAt(0);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            View tag = getTagView();
            if (tag != null) {
                tag.setSelected(checked);
            }
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
