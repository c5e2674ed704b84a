/*
 * Binds subordinate users into contacts_list_item_2 rows through CommonAdapter, which calls
 * convert for each item. Each row shows the user's name, an avatar loaded from the user's avatar
 * path plus a size suffix, and hides the right-hand text.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.vo.SubordinateRespBean;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;

/**
 * @description 下属adapter
 * 
 */
public class SubordinateAdapter extends CommonAdapter<SubordinateRespBean.UserBean> {
	private AvatarManager mAvatarManager;
	
	public SubordinateAdapter(Context context) {
		super(context, R.layout.contacts_list_item_2);
		initAvatarManager(context);
	}
	
	/**
	 * Builds the avatar manager with only a radius, without the centred team bitmap used by the
	 * group adapters.
	 */
	private void initAvatarManager(Context context) {
		mAvatarManager = new AvatarBuild(context)
				.setAvatarRadius((int)context.getResources().getDimension(R.dimen.avatar_width))
				.build();
	}
	
	@Override
	public void convert(ViewHolder helper, SubordinateRespBean.UserBean item, int position) {
		// A null item returns early, leaving whatever a recycled row showed before.
		if (item == null) return;
		// The path is the avatar value plus a size suffix, so "a/b" becomes "a/b.middle.jpg" and a
		// null avatar becomes "null.middle.jpg".
		String path = item.getAvatar() + ".middle.jpg";
		mAvatarManager.loadAvatar(item.getName(), path, (ImageView) helper.getView(R.id.avatar));
		helper.setText(R.id.user_name, item.getName());
		helper.setVisibility(R.id.tv_right, View.GONE);
	}
}
