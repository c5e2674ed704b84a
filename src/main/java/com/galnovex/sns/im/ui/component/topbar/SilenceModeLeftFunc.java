package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

/**
 * 静默模式页面左侧的关闭按钮，直接关闭页面（不退出静默模式）
 */
public class SilenceModeLeftFunc extends CommonBackTopBtnFunc {

    public SilenceModeLeftFunc(Activity activity) {
        super(activity);
    }

    @Override
    public void onclick(View v) {
        getActivity().finish();
    }
}
