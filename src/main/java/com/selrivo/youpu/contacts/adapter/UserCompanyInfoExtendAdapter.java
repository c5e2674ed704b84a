/*
 * Shows a member's extended fields as label and value rows. A tap on a value flagged as a
 * telephone, when both its name and value are non-empty, passes them to the ExtendCallback given
 * at construction.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.vo.MemberInfoInQzRespBean;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;

/**
 * @description 扩展信息
 * 
 */
public class UserCompanyInfoExtendAdapter extends CommonAdapter<MemberInfoInQzRespBean.QzBaseInfoBean.ExtendBean> {
	/**
	 * The callback is not null-checked, so a null callback throws when a telephone value is
	 * tapped.
	 */
	private ExtendCallback mEventCallback;

	public UserCompanyInfoExtendAdapter(Context context, ExtendCallback eventCallback) {
		super(context, R.layout.contacts_item_extend);
		mEventCallback = eventCallback;
	}

	@Override
	public void convert(ViewHolder helper, final MemberInfoInQzRespBean.QzBaseInfoBean.ExtendBean bean, int position) {
		// A null bean leaves the recycled row's old text and listener in place.
		if (bean == null) {
			return;
		}

		helper.setText(R.id.tv_label, bean.getName());
		helper.setText(R.id.tv_title, bean.getValue());

		// Each bind sets a new listener that captures this row's bean, replacing the one a
		// recycled view held.
		helper.getView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-empty name and value with an isTelephone value of exactly "1" reach
				// the callback; any other tap is ignored.
				if(!TextUtils.isEmpty(bean.getName()) && !TextUtils.isEmpty(bean.getValue())){
					if("1".equals(bean.getIsTelephone())){
						mEventCallback.isTelephone(bean.getName(), bean.getValue());
					}
				}
			}
		});
	}

	public interface ExtendCallback {
		void isTelephone(String name, String value);
	}


}
