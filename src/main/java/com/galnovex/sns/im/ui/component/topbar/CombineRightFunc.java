/*
 * Top-bar settings-icon button whose tap hands off to the host CombineMessageActivity's
 * file-forward permission check; the cast needs the host to be that activity.
 */
package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.CombineMessageActivity;

public class CombineRightFunc extends BaseTopImageBtnFunc {

	public CombineRightFunc(Activity context) {
		super(context);
	}

	@Override
	public int getFuncIcon() {
		return R.drawable.im_chat_settings_icon;
	}

	@Override
	public int getFuncId() {
		return R.id.combine_right_func;
	}

	@Override
	public void onclick(View view) {
		((CombineMessageActivity)getActivity()).checkFileForwardPower();
	}

}
