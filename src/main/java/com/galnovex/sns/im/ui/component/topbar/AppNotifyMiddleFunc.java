package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.EsnAppPubaccountNotifyActivity;

/**
 * 应用通知页面的中间标题，点击展开/收起应用过滤列表
 */
public class AppNotifyMiddleFunc extends BaseTopTextViewFunc {

    /** 过滤列表是否展开 */
    private boolean filterShown;

    public AppNotifyMiddleFunc(Activity activity) {
        super(activity);
    }

    @Override
    protected String getFuncText() {
        return ((EsnAppPubaccountNotifyActivity) getActivity()).getTitleName();
    }

    @Override
    public int getFuncId() {
        return R.id.app_notify_middle_func;
    }

    @Override
    public void onclick(View v) {
        EsnAppPubaccountNotifyActivity activity = (EsnAppPubaccountNotifyActivity) getActivity();
        if (filterShown) {
            activity.hiddenFilterView();
        } else {
            activity.showFilterView();
        }
        filterShown = !filterShown;
    }

    /**
     * 页面点击遮罩收起列表前会刷新功能区，此时列表已收起
     */
    @Override
    public void reView() {
        filterShown = false;
    }
}
