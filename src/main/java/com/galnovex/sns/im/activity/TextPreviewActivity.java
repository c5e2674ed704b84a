package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.sns.im.R;

/**
 * 双击文本消息后全屏查看其文字，点击任意处关闭
 */
public class TextPreviewActivity extends MFragmentActivity2 {

    private static final String EXTRA_TEXT = "extra_text";

    public static void startTextPreviewActivity(Context context, String text) {
        Intent intent = new Intent(context, TextPreviewActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_text_preview);
        TextView textView = (TextView) findViewById(R.id.text_preview_content);
        textView.setText(getIntent().getStringExtra(EXTRA_TEXT));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        textView.setOnClickListener(close);
        findViewById(R.id.text_preview_root).setOnClickListener(close);
    }
}
