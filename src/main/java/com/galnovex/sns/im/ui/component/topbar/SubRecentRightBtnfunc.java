/*
 * Top bar add-icon button. Its click asks the page provider from the YYIMUIProviderHandler
 * singleton to open the subscribe page for the host activity, and it keeps no state of its own.
 */
package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;

/**
 * 申请/邀请订阅的按钮
 *
 */
public class SubRecentRightBtnfunc extends BaseTopImageBtnFunc {

    public SubRecentRightBtnfunc(Activity host) {
        super(host);
    }

    @Override
    public int getFuncId() {
        return R.id.sub_recent_right_func;
    }

    @Override
    public int getFuncIcon() {
        return R.drawable.icon_add;
    }

    @Override
    public void onclick(View v) {
        //打开申请/邀请订阅
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openSubscribePage(getActivity());
    }

}
