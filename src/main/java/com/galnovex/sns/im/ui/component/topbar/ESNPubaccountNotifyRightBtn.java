/*
 * Top-bar more button whose tap depends on the host activity. In AppNotifyActivity it opens a menu
 * with search and settings. In EsnAppPubaccountNotifyActivity or OldNotifyActivity it goes
 * straight to PubAccountInfoActivity with that host's chat group id. Any other host ignores the
 * tap. Both menu choices pass the AppNotifyActivity's group id and close the menu after starting
 * their screen.
 */
package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.AppNotifyActivity;
import com.galnovex.sns.im.activity.AppNotifySearchActivity;
import com.galnovex.sns.im.activity.EsnAppPubaccountNotifyActivity;
import com.galnovex.sns.im.activity.OldNotifyActivity;
import com.galnovex.sns.im.activity.PubAccountInfoActivity;

public class ESNPubaccountNotifyRightBtn extends BaseTopImageBtnFunc {
	
	final static private String TAG = ESNPubaccountNotifyRightBtn.class.getSimpleName();
	
    public ESNPubaccountNotifyRightBtn(Activity activity) {
        super(activity);
    }

    @Override
    public void onclick(View view) {
    	// The instanceof chain picks a branch by host type, and the casts in each branch rely on
    	// that check.
    	if(getActivity() instanceof AppNotifyActivity) {
    		showActionBar(view);
    	}else if(getActivity() instanceof EsnAppPubaccountNotifyActivity){
    		PubAccountInfoActivity.start(getActivity(),((EsnAppPubaccountNotifyActivity)getActivity()).getChatGroupId());
    	}else if (getActivity() instanceof OldNotifyActivity){
			PubAccountInfoActivity.start(getActivity(),((OldNotifyActivity)getActivity()).getChatGroupId());
		}

    }

    @Override
    public int getFuncIcon() {
        return R.drawable.topbar_right_func_more;
    }
    
    @Override
    public int getFuncId() {
    	return R.id.main_topbar_add;
    }

    public void showActionBar(View view) {
        final QuickAction mQuickAction = new QuickAction(getActivity(), 1);
        mQuickAction.setBackgroundResource(R.drawable.pop_bg_white);

        // Ids 0 and 1 are the values the click listener switches on; the trailing boolean flags
        // differ between the two items.
        ActionItem searchItem = new ActionItem(0, getActivity().getString(R.string.search), getActivity().getResources().getDrawable(R.drawable.search_icon2), true);
        ActionItem infoItem = new ActionItem(1, getActivity().getString(R.string.setting), getActivity().getResources().getDrawable(R.drawable.im_todo_setting), false);

        searchItem.setTextColor(getActivity().getResources().getColor(R.color.color_111111));
        infoItem.setTextColor(getActivity().getResources().getColor(R.color.color_111111));

        mQuickAction.addActionItem(searchItem);
        mQuickAction.addActionItem(infoItem);

        // Passes the host window to the menu for its background alpha animation.
        mQuickAction.setBgAlphaAnimation(getActivity().getWindow());

        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                switch (actionId) {
                    case 0: // 查找
                        // This cast holds because, within this class, showActionBar is called only
                        // from onclick when the host is an AppNotifyActivity.
                        AppNotifySearchActivity.start(getActivity(), ((AppNotifyActivity) getActivity()).getChatGroupId());
                        mQuickAction.dismiss();
                        break;
                    case 1:// 应用消息公众号信息
                        PubAccountInfoActivity.start(getActivity(), ((AppNotifyActivity) getActivity()).getChatGroupId());
                        mQuickAction.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        mQuickAction.setAlign(1);
        // Shifts the menu by the negative of the dimen_6 dimension, truncated to whole pixels by
        // the int cast.
        mQuickAction.setOffset(-(int) (getActivity().getResources().getDimension(R.dimen.dimen_6)));
        mQuickAction.show(view);
        mQuickAction.setAnimStyle(5);
    }
}
