package com.galnovex.sns.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.HorizontalProgressBarWithNumber2;

/**
 * Horizontal progress bar with the percentage drawn after the reached part, used for cloud disk
 * transfers. The drawing lives in HorizontalProgressBarWithNumber2.
 */
public class HorizontalProgressBarWithNumber extends HorizontalProgressBarWithNumber2 {

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
