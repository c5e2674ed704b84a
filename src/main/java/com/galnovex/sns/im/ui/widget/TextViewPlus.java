package com.galnovex.sns.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The IM screens' name for the base TextViewPlus (a TextView with one sized compound drawable).
 */
public class TextViewPlus extends com.galnovex.chaoke.base.esn.view.TextViewPlus {

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
