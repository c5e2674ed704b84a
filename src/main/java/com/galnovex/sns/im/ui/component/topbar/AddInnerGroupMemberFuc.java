package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChooseInnerGroupActivity;

/**
 * 内部群成员页面右上角的添加按钮，打开选人页面
 */
public class AddInnerGroupMemberFuc extends BaseTopTextViewFunc {

    public AddInnerGroupMemberFuc(Activity activity) {
        super(activity);
    }

    @Override
    protected int getFuncTextRes() {
        return R.string.im_add_member;
    }

    @Override
    public int getFuncId() {
        return R.id.add_inner_group_member_func;
    }

    @Override
    public void onclick(View v) {
        ((ChooseInnerGroupActivity) getActivity()).openInviteUser();
    }
}
