package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.SearchActivity;

/**
 * 搜索按钮：点击打开全局搜索页
 */
public class SearchTopBtnFunc extends BaseTopImageBtnFunc {

    public SearchTopBtnFunc(Activity activity) {
        super(activity);
    }

    @Override
    public int getFuncIcon() {
        return R.drawable.search_icon2;
    }

    @Override
    public int getFuncId() {
        return R.id.search_top_btn_func;
    }

    @Override
    public void onclick(View v) {
        SearchActivity.startActivity(getActivity());
    }
}
