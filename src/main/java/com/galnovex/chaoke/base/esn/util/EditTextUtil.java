package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

/**
 * 输入框文字插入
 */
public class EditTextUtil {

    /**
     * 在光标处插入文字（替换选中的部分），光标移到插入内容之后
     */
    public static void insertExpressionText(Context context, EditText editText, String text) {
        if (editText == null || text == null) {
            return;
        }
        Editable editable = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        editable.replace(start, end, text);
        editText.setSelection(Math.min(editable.length(), start + text.length()));
    }
}
