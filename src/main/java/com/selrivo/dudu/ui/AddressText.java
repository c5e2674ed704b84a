package com.selrivo.dudu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 拨号盘的号码输入框，由 Numpad 的按键和 EraseButton 编辑
 */
public class AddressText extends EditText {

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
