package com.selrivo.youpu.fav;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.ui.component.topbar.BaseTopImageBtnFunc;

/**
 * 收藏页面-右上角更多按钮
 */
public class FavoriteMoreFunc extends BaseTopImageBtnFunc{

    @Override
    public int getFuncIcon() {
        return R.drawable.cloud_disk_more;
    }

    @Override
    public int getFuncId() {
        return R.id.favorite_right_func;
    }

    @Override
    public void onclick(View v) {
        ((FavoriteTextDetailActivity)getActivity()).showOptionDialog();
    }

    /**
     * The host creates its top-bar functions through their (Activity) constructor
     * (BaseTopFunc.newInstance), and onclick reads that activity back.
     */
    public FavoriteMoreFunc(Activity activity) {
        super(activity);
    }
}
