/*
 * Question screen that tints the status bar and builds a question presenter once its layout is
 * set, then calls init. The presenter's onDestroy runs before the activity's own, and every click
 * this activity receives goes to its onBackClick.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

public class YrcQuestionActivity extends BaseActivity2 implements View.OnClickListener {
    private QuestionPresenter questionController;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.parseColor("#424753"));
        setContentView(AppResources.layout.xy_yrc_chat_question_layout);
        questionController = new QuestionPresenter(this);
        questionController.init();
    }

    @Override
    public void onDestroy() {
        questionController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        questionController.onBackClick(view);
    }
}
