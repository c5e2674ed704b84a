/*
 * Lists CommonUser entries with avatar, name, department and an admin badge. Each row has a
 * divider, hidden on the last row. Avatars are requested at a middle size, with the path derived
 * from the user's stored avatar path.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.vo.CommonUser;

import java.util.List;

public class ContactsCommonAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CommonUser> commonUsers;
	private Context mContext;

	public ContactsCommonAdapter(List<CommonUser> commonUsers,Context context) {
		this.commonUsers = commonUsers;
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return commonUsers.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the user at that index, while getItemId always reports 0.
		return commonUsers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_list_item, null);
			holder = new UserHolder();
			holder.dividerView = convertView.findViewById(R.id.divider);
			holder.adminView = (TextView) convertView.findViewById(R.id.is_admin);
			holder.deptView = (TextView) convertView.findViewById(R.id.tv_dept_name);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.userNameView = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (UserHolder)convertView.getTag();
		}
		// Hidden on the last row so the list ends without a trailing divider.
		holder.dividerView.setVisibility(position == getCount() -1 ? View.GONE:View.VISIBLE);
		CommonUser user = commonUsers.get(position);
		// The value is turned into text before comparing, so 1 shows the badge and anything else
		// hides it, including null, which becomes "null".
		if ("1".equals(user.getIs_admin()+"")) {
			holder.adminView.setVisibility(View.VISIBLE);
		} else {
			holder.adminView.setVisibility(View.GONE);
		}
		String largeAvatarPath = user.getAvatar();
		// Starts equal to the stored path, so an empty or null path is passed on unchanged.
		String middleAvatarPath = largeAvatarPath;

		if(!TextUtils.isEmpty(largeAvatarPath)){
			// "a_thumb.jpg" becomes "a_middle.jpg", with every occurrence of "thumb.jpg" replaced.
			// Any other path gets a suffix, so "a.png" becomes "a.png.middle.jpg".
			if(largeAvatarPath.endsWith("thumb.jpg")){
				middleAvatarPath = largeAvatarPath.replace("thumb.jpg", "middle.jpg");
			}else{
				middleAvatarPath = largeAvatarPath + ".middle.jpg";
			}
		}
		LoadImageUtils.getInstance().loadAvatar(user.getName(), middleAvatarPath, holder.avatarView);
		holder.avatarView.setVisibility(View.VISIBLE);
		holder.userNameView.setText(user.getName());
		holder.deptView.setText(user.getDeptName());
		return convertView;
	}
	
	class UserHolder {
		View dividerView;
		TextView adminView;
		TextView deptView;
		ImageView avatarView;
		TextView userNameView;
	} 
}
