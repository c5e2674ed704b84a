package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.R;

/**
 * 通用返回按钮：点击按系统返回键处理
 */
public class CommonBackTopBtnFunc extends BaseTopImageBtnFunc {

    public CommonBackTopBtnFunc(Activity activity) {
        super(activity);
    }

    @Override
    public int getFuncIcon() {
        return R.drawable.nav_back;
    }

    @Override
    public int getFuncId() {
        return R.id.common_back_func;
    }

    @Override
    public void onclick(View v) {
        getActivity().onBackPressed();
    }
}
