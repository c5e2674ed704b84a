package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.WebActivity;

/**
 * 网页右上角的更多按钮，打开分享面板
 */
public class WebRightFunc extends BaseTopImageBtnFunc {

    public WebRightFunc(Activity activity) {
        super(activity);
    }

    @Override
    public int getFuncIcon() {
        return R.drawable.im_topbar_more;
    }

    @Override
    public int getFuncId() {
        return R.id.web_right_func;
    }

    @Override
    public void onclick(View v) {
        ((WebActivity) getActivity()).showShareDialog();
    }
}
