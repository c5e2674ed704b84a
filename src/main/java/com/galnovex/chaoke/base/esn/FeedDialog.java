package com.galnovex.chaoke.base.esn;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 只有转圈和一行提示文字的加载框（布局 galnovex_progress_dialog）
 */
public class FeedDialog extends ProgressDialog {

    private CharSequence message;
    private TextView messageView;

    public FeedDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galnovex_progress_dialog);
        messageView = (TextView) findViewById(R.id.dialog_text);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }
}
