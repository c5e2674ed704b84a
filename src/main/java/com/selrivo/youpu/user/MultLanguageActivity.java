/*
 * Lets the user choose the app language from follow-system, English, Simplified Chinese and
 * Traditional Chinese, then applies it. On open, the number stored under "save_language" in
 * CommSharedUtil decides which check mark shows. Row taps only move the check and change
 * selectedLanguage, and nothing is applied until the nav bar's save text is tapped. Saving passes
 * selectedLanguage to MultiLanguageUtil and asks the IM layer to update its language. After 400 ms
 * it starts MainActivity with task-clearing flags.
 */
package com.selrivo.youpu.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.BaseActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ProgressDialogUtil;
import com.galnovex.chaoke.base.esn.util.language.CommSharedUtil;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.manager.ChatIMApiManager;

public class MultLanguageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Four rows, each paired with one check image; the show*Checked helpers keep exactly one check
     * visible.
     */
    private RelativeLayout followSystemLayout, simplifiedChineseLayout, traditionalChineseLayout, englishLayout;
    private ImageView followSystemCheck, simplifiedCheck, traditionalCheck, englishCheck;

    //默认是跟随系统
    private int selectedLanguage = 0;
    //保存的语言
    private int savedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_language);
        setTitle(R.string.mult_language);
        initViews();
    }

    private void initViews() {
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setRightMode(NavBar.RightMode.TEXT);
        navBar.setRightText(getString(R.string.save));
        navBar.setRightText(true, getResources().getColor(R.color.color_26));
        followSystemLayout = (RelativeLayout) findViewById(R.id.rl_followsytem);
        simplifiedChineseLayout = (RelativeLayout) findViewById(R.id.rl_simplified_chinese);
        traditionalChineseLayout = (RelativeLayout) findViewById(R.id.rl_traditional_chinese);
        englishLayout = (RelativeLayout) findViewById(R.id.rl_english);
        followSystemCheck = (ImageView) findViewById(R.id.iv_followsystem);
        englishCheck = (ImageView) findViewById(R.id.iv_english);
        simplifiedCheck = (ImageView) findViewById(R.id.iv_simplified_chinese);
        traditionalCheck = (ImageView) findViewById(R.id.iv_traditional_chinese);
        followSystemLayout.setOnClickListener(this);
        simplifiedChineseLayout.setOnClickListener(this);
        traditionalChineseLayout.setOnClickListener(this);
        englishLayout.setOnClickListener(this);
        navBar.setOnClickListener(clickListener);
        // A default of -1 means nothing has been saved yet, which sends the switch below to its
        // default branch.
        savedLanguage = CommSharedUtil.getInstance(ESNBaseApplication.getContext()).getInt(
                "save_language", -1);
        // 0: 跟随系统, 1: 英语, 2: 简体中文, 3: 繁体中文
        switch (savedLanguage) {
            case 2:
                showSimplifiedChecked();
                selectedLanguage = 2;
                break;
            case 3:
                showTraditionalChecked();
                selectedLanguage = 3;
                break;
            case 1:
                showEnglishChecked();
                selectedLanguage = 1;
                break;
            case 0:
                showFollowSystemChecked();
                selectedLanguage = 0;
                break;
            // Any value outside 0 to 3, including the first-run -1, falls back to Simplified
            // Chinese and writes 2 back. For example, a fresh install reads -1, shows the
            // Simplified check and stores 2, so the next visit takes case 2.
            default:
                showSimplifiedChecked();
                selectedLanguage = 2;
                CommSharedUtil.getInstance(MultLanguageActivity.this).putInt(
                        "save_language", 2);
        }
    }

    /**
     * Handles the nav bar only: the left button goes back and the right text saves and applies
     * selectedLanguage.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.nav_left_bt: {
                    onBackPressed();
                    break;
                }
                case R.id.nav_right_tv: {
                    final ProgressDialogUtil progressDialog = new ProgressDialogUtil(MultLanguageActivity.this);
                    // The loading dialog stays up for the delay between applying the language and
                    // starting MainActivity.
                    progressDialog.showLoading(getResources().getString(R.string.ckp_text_loading));
                    //切换语言
                    MultiLanguageUtil.getInstance().
                            updateLanguage(selectedLanguage);
                    //设置IM的语言
                    ChatIMApiManager.getInstance().setIMLanguage();
                    // The 400 ms delay on the main handler comes after updateLanguage and
                    // setIMLanguage have returned, and then the dialog closes and MainActivity
                    // opens.
                    ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.stopLoading();
                            }
                            Intent intent = new Intent(MultLanguageActivity.this, MainActivity.class);
                            // The flags ask Android to clear the existing activities rather than
                            // stack MainActivity on top of this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 400);
                    break;
                }
            }
        }
    };

    /**
     * A row tap changes only the check mark and selectedLanguage; nothing is applied or stored
     * here, so leaving with back keeps the previous language.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_followsytem:
                showFollowSystemChecked();
                selectedLanguage = 0;
                break;
            case R.id.rl_simplified_chinese:
                showSimplifiedChecked();
                selectedLanguage = 2;
                break;
            case R.id.rl_traditional_chinese:
                showTraditionalChecked();
                selectedLanguage = 3;
                break;
            case R.id.rl_english:
                showEnglishChecked();
                selectedLanguage = 1;
                break;
        }
    }

    /**
     * 语言选择为简体中文
     */
    private void showSimplifiedChecked() {
        // Each helper sets all four checks explicitly, so the result never depends on which one
        // was visible before.
        followSystemCheck.setVisibility(View.GONE);
        englishCheck.setVisibility(View.GONE);
        simplifiedCheck.setVisibility(View.VISIBLE);
        traditionalCheck.setVisibility(View.GONE);
    }

    /**
     * 语言选择为英语
     */
    private void showEnglishChecked() {
        followSystemCheck.setVisibility(View.GONE);
        englishCheck.setVisibility(View.VISIBLE);
        simplifiedCheck.setVisibility(View.GONE);
        traditionalCheck.setVisibility(View.GONE);
    }

    /**
     * 语言选择为繁体中文
     */
    private void showTraditionalChecked() {
        followSystemCheck.setVisibility(View.GONE);
        englishCheck.setVisibility(View.GONE);
        simplifiedCheck.setVisibility(View.GONE);
        traditionalCheck.setVisibility(View.VISIBLE);
    }

    /**
     * 语言为跟随系统
     */
    private void showFollowSystemChecked() {
        followSystemCheck.setVisibility(View.VISIBLE);
        englishCheck.setVisibility(View.GONE);
        simplifiedCheck.setVisibility(View.GONE);
        traditionalCheck.setVisibility(View.GONE);
    }
}
