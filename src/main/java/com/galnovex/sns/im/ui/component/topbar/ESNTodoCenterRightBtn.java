package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.TodoCenterActivity;
import com.galnovex.sns.im.activity.TodoCenterSearchActivity;
import com.galnovex.sns.im.activity.TodoSettingActivity;

/**
 * 待办右边按钮
 *
 */
public class ESNTodoCenterRightBtn extends BaseTopImageBtnFunc {
    @Override
    public int getFuncId() {
        return R.id.main_topbar_add;
    }

    @Override
    public int getFuncIcon() {
        return R.drawable.topbar_right_func_more;
    }

    public ESNTodoCenterRightBtn(Activity host) {
        super(host);
    }

    @Override
    public void onclick(View v) {
        showCreateMultiChatActionBar(v);
    }

    private static final String TAG = "ESNTodoCenterRightBtn";

    /**
     * Builds a new popup on every call and keeps nothing between calls, so each click shows its
     * own QuickAction.
     */
    public void showCreateMultiChatActionBar(View view) {
        final QuickAction mQuickAction = new QuickAction(getActivity(), 1);
        mQuickAction.setBackgroundResource(R.drawable.pop_bg_white);

        ActionItem selectmember = new ActionItem(0, getActivity().getString(R.string.im_todo_ignore_all), getActivity().getResources().getDrawable(R.drawable.im_todo_ignore_all),true);
        ActionItem serch = new ActionItem(1, getActivity().getString(R.string.search), getActivity().getResources().getDrawable(R.drawable.search_icon2),true);
        ActionItem share = new ActionItem(2, getActivity().getString(R.string.setting), getActivity().getResources().getDrawable(R.drawable.im_todo_setting),false);
        selectmember.setTextColor(getActivity().getResources().getColor(R.color.color_111111));
        serch.setTextColor(getActivity().getResources().getColor(R.color.color_111111));
        share.setTextColor(getActivity().getResources().getColor(R.color.color_111111));

        mQuickAction.addActionItem(selectmember);
        mQuickAction.addActionItem(serch);
        mQuickAction.addActionItem(share);
        mQuickAction.setBgAlphaAnimation(getActivity().getWindow());

        // The switch keys on actionId, and its values 0, 1 and 2 match the first arguments given
        // to selectmember, serch and share. Each handled case dismisses the popup after acting;
        // any other id leaves it open.
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                switch (actionId) {
                    case 0:
                        ((TodoCenterActivity)getActivity()).ignoreAllTodos();
                        mQuickAction.dismiss();
                        break;
                    case 1:
                        TodoCenterSearchActivity.start(getActivity());
                        mQuickAction.dismiss();
                        break;
                    case 2:
                        // Passes the host's current done status to the settings screen, with the
                        // same cast requirement as the ignore-all case.
                        TodoSettingActivity.start(getActivity(), ((TodoCenterActivity)getActivity()).getDoneStatus());
                        mQuickAction.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        mQuickAction.setAlign(1);
        // Shifts the popup by the negated dimen_6 size, cast to int so any fractional pixels are
        // dropped.
        mQuickAction.setOffset(-(int) getActivity().getResources().getDimension(R.dimen.dimen_6));
        mQuickAction.show(view);
        mQuickAction.setAnimStyle(5);
    }
}
