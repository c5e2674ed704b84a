/*
 * Binds public accounts (SubscribeBean) into rows whose layout the caller supplies, with the type
 * fixed at construction deciding which controls appear. Type 0 hides the subscribe controls, type
 * 2 hides only the operate area, and any other type shows a subscribe button for public accounts
 * or a state label for broadcast accounts. Taps on the subscribe button go to an external
 * AntiFastClickListener, with the row's bean stored as the view tag. updateSubState changes one
 * bean's subscribed flag and redraws the list.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.vo.SubscribeBean;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.Util;

/**
 * @description 公众号
 * 
 */
public class SubscribeAdapter extends CommonAdapter<SubscribeBean> {

	private AvatarManager mAvatarManager;
	// 搜索的文字
	private String mSearchStr;
	/**
	 * One listener is shared by all rows; it finds the row's bean through the tag on the button.
	 */
	private AntiFastClickListener onClickListener;
	private int type;
	private String key;
	public SubscribeAdapter(Context context, int layoutId,int type) {
		super(context, layoutId);
		initAvatarManager(context);
		this.type=type;
	}

	private void initAvatarManager(Context context) {
		mAvatarManager = new AvatarBuild(context)
				.setDefaultPubaccountIcon()
				.setAvatarRadius((int)context.getResources().getDimension(R.dimen.avatar_width))
				.build();
	}

	@Override
	public void convert(ViewHolder helper, SubscribeBean item, int position) {

		View tv_sub_state = helper.getView(R.id.tv_sub_state);
		TextView tv_company = (TextView) helper.getView(R.id.tv_company);
		TextView tv_subscribe = (TextView) helper.getView(R.id.tv_subscribe);
		TextView tv_name = (TextView) helper.getView(R.id.tv_name);
		RelativeLayout rl_operate = (RelativeLayout) helper
				.getView(R.id.rl_operate);// 点击事件的布局

		// The listener is attached only to rows bound after setOnClickListener is called.
		if(onClickListener != null){
			tv_subscribe.setTag(item);
			tv_subscribe.setOnClickListener(onClickListener);
		}

		final View dividerView = helper.getView(R.id.divider);

		// The divider is hidden only on the last item of mDatas.
		dividerView.setVisibility(position == mDatas.size() - 1 ? View.GONE
				: View.VISIBLE);
		
		if (DarkModeUtil.isDark()) {
			tv_company.setAlpha(0.6f);
		}

		// Java matches case labels whatever their order, so type 2 reaches case 2 even though
		// default comes first, and types such as 1 fall to default.
		switch(type){
		case 0:
			tv_sub_state.setVisibility(View.GONE);// 订阅状态
			tv_subscribe.setVisibility(View.GONE);// 关注按钮
			rl_operate.setVisibility(View.GONE);// 点击事件的布局

			break;
		default:
			tv_company.setVisibility(View.VISIBLE);
			rl_operate.setVisibility(View.VISIBLE);// 点击事件的布局

			// A public account's button text, background and text colour all depend on
			// isSubscribed, so they flip together when updateSubState changes it.
			if (item.isPubNum()) {
				tv_sub_state.setVisibility(View.GONE);// 订阅状态
				tv_subscribe.setVisibility(View.VISIBLE);// 关注按钮
				tv_subscribe
						.setText(item.isSubscribed() ? R.string.remove_subscribe
								: R.string.add_subscribe);
				tv_subscribe
						.setBackgroundDrawable(mContext
								.getResources()
								.getDrawable(item.isSubscribed() ? R.drawable.gray_btn_bg
										: R.drawable.red_btn_bg));
				tv_subscribe.setTextColor(mContext.getResources().getColor(
						item.isSubscribed() ? R.color.gray_0c7
								: R.color.color_fa4f52));				
			} else {// 频道账号
				// A broadcast account shows the subscription-state label instead of the button.
				if (item.isBroadcastNum()) {
					tv_sub_state.setVisibility(View.VISIBLE);// 订阅状态
					tv_subscribe.setVisibility(View.GONE);// 关注按钮
				}

			}
			break;
		case 2:
			tv_company.setVisibility(View.VISIBLE);
			rl_operate.setVisibility(View.GONE);// 点击事件的布局
			break;
		}
		// This runs after the switch, so an empty company name hides the company view in every
		// type, and a non-empty one shows it even in type 0.
		helper.setText(R.id.tv_company, item.getSzName());
		helper.setVisibility(R.id.tv_company, TextUtils.isEmpty(item.getSzName()) ? View.GONE : View.VISIBLE);
		String name = "";
		// When the account name equals the literal shown, the localized
		// im_assisent_pubaccount_name string is displayed instead.
		if(!TextUtils.isEmpty(item.getPubAccName())&&"空间助手".equals(item.getPubAccName())){
			name += mContext.getResources().getString(R.string.im_assisent_pubaccount_name);
		}else{
			name += item.getPubAccName();
		}
		Util.setSearchStr(mContext, (TextView)helper.getView(R.id.tv_name), name, mSearchStr);
		
		ImageView avatarView = (ImageView) helper.getView(R.id.iv_avatar);
		mAvatarManager.loadAvatarOnRoute(item, AvatarType.pubaccount,avatarView);
	}

	public void setOnClickListener(AntiFastClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * 更新订阅状态
	 * @param pubAccId
	 * @param isSub
	 */
	public void updateSubState(String pubAccId,boolean isSub){
		// Updates only the first bean whose id matches, and redraws even when none matches; a bean
		// with a null id throws at equals.
		if(mDatas!=null){
			for (SubscribeBean bean : mDatas) {
				if(bean.getPubAccId().equals(pubAccId)){
					bean.setSubscribed(isSub);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Does not redraw; the new text is used by rows bound afterwards.
	 */
	public void setSearchStr(String str) {
		this.mSearchStr = str;
	}
	
}
