/*
 * Lets the user pick one of three languages by showing a check mark beside the chosen row, and
 * hands the chosen code back to the calling screen as an activity result. init reads the starting
 * code from the "select_lang_type" extra and marks its row. The three row handlers, bound through
 * the data binding, update the marks and langType together. A tap on the nav bar's right text
 * returns langType under the same extra key with RESULT_OK and closes the screen.
 */
package com.selrivo.youpu.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.selrivo.youpu.R;
import com.selrivo.youpu.binding.SelectLanguageBinding;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;

public class SelectLanguageActivity extends MFragmentActivity2 implements View.OnClickListener {
    private SelectLanguageBinding binding;
    private String langType;

    @Override
    protected void init(Bundle bundle) {
        binding = (SelectLanguageBinding) DataBindingUtil.setContentView(this, R.layout.activity_select_language);
        binding.setActivity(this);
        binding.navBar.setOnClickListener(this);
        langType = getIntent().getStringExtra("select_lang_type");
        // A known code marks its own row and hides the other two. Any other code takes the default
        // branch, which only shows the simplified Chinese mark and leaves the other two marks as
        // the layout set them.
        switch (langType) {
            case "zhs": //中文简体
                setLanguageVisibility(View.VISIBLE, View.GONE, View.GONE);
                break;
            case "zht": //中文繁体
                setLanguageVisibility(View.GONE, View.VISIBLE, View.GONE);
                break;
            case "en":
                setLanguageVisibility(View.GONE, View.GONE, View.VISIBLE);
                break;
            default:
                binding.ivZh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The arguments are visibility constants in row order: simplified Chinese, traditional
     * Chinese, English.
     */
    private void setLanguageVisibility(int cn, int tw, int en) {
        binding.ivZh.setVisibility(cn);
        binding.ivTw.setVisibility(tw);
        binding.ivEn.setVisibility(en);
    }

    public void onZhClick(View view) {
        setLanguageVisibility(View.VISIBLE, View.GONE, View.GONE);
        langType = "zhs";
    }

    public void onEnClick(View view) {
        setLanguageVisibility(View.GONE, View.GONE, View.VISIBLE);
        langType = "en";
    }

    public void onTwClick(View view) {
        setLanguageVisibility(View.GONE, View.VISIBLE, View.GONE);
        langType = "zht";
    }

    @Override
    public void onClick(View v) {
        // Only the right text item returns a result. Other nav bar clicks do nothing here.
        if (v.getId() == R.id.nav_right_tv) {
            Intent intent = new Intent();
            intent.putExtra("select_lang_type", langType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
