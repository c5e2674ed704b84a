package com.selrivo.youpu.app.checking;

import android.os.Bundle;

import com.selrivo.youpu.attachment.WebBrowserActivity;

/**
 * 考勤的网页（外勤查询、审批授权）：url 和 title 两个参数，在应用内浏览器中打开
 */
public class FoundDetailsActivity extends WebBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra("title") && !getIntent().hasExtra("nav_title")) {
            getIntent().putExtra("nav_title", getIntent().getStringExtra("title"));
        }
        super.onCreate(savedInstanceState);
    }
}
