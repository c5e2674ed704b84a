/*
 * Shows the user's recent conversations (people and groups) as a searchable list. requery asks
 * YYIMChatManager for recent users (passing 30), writes that list to the disk cache at most once a
 * minute, and keeps it only through a soft reference; setRosterCache can supply that list instead.
 * notifyDataSetChanged then copies the cached list, filtered by the search key, into the list the
 * rows are drawn from, so a new list shows only after it is called. getView labels group rows by
 * their id prefix and loads avatars and names, with chats with oneself shown as the file
 * assistant.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.avatar.IUser;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class RecentUserAdapter extends UserAdapter {
	
	/**
	 * 最近联系人缓存列表
	 * */
	private SoftReference<List<IUser>> recentRosterCache;

	private Context context;

	private LayoutInflater layoutInflater;

	/**
	 * The list the rows are drawn from; it starts empty, so getCount is 0 until
	 * notifyDataSetChanged first finds a cached list, and it keeps its old contents if the soft
	 * reference has since been cleared.
	 */
	private List<IUser> recentRosterList = new ArrayList<IUser>();

	/**
	 * An empty key means no filtering; search replaces it.
	 */
	private String key = "";

	/** 上次写入本地缓存的时间 */
	private long saveRecentChatTime = 0L;

	private AvatarManager avatarManager;

	public RecentUserAdapter(Context context) {
		this(context, false);
	}

	/**
	 * The delete flag goes to the superclass; the inflater and avatar manager are built once here
	 * so every getView call reuses them.
	 */
	public RecentUserAdapter(Context context, boolean delete) {
		super(delete);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		AvatarBuild avatarBuild = new AvatarBuild(context);
		avatarBuild.setAvatarRadius((int) context.getResources()
				.getDimension(R.dimen.contract_list_icon_size));
		avatarManager = avatarBuild.build();
	}
	
	/**
	 * 之前缓存的个数
	 * @return preSize 缓存中之前列表个数
	 * */
	public int getPreSize() {
		// Counts the cached list rather than the displayed one, so it is 0 when no list was set or
		// the soft reference was cleared.
		int preSize = 0;
		if (recentRosterCache != null && recentRosterCache.get() != null) {
			preSize = recentRosterCache.get().size();
		} 
		return preSize;
	}

	/**
	 * 重新获取最近联系人列表
	 * */
	public void requery() {
		List<IUser> recentlist = YYIMChatManager.getInstance().queryRecentUsers(30);
		long currentTime = System.currentTimeMillis();
		//一分钟 重新缓存一次
		if ((currentTime - saveRecentChatTime) > 60*1000) {
			// If the put throws (including a ClassCastException from the Serializable cast), the
			// timestamp stays unchanged, so the next requery tries again.
			try {
				CacheUtil.newInstance(context).put("recentUsersList", (Serializable)recentlist);
				saveRecentChatTime = System.currentTimeMillis();
			} catch (Exception e) {
			}
		}
		// Only the cache changes here; the rows change after notifyDataSetChanged.
		recentRosterCache = new SoftReference<List<IUser>>(recentlist);
	}

	/**
	 * 设置缓存数据
	 * params contactlist 最近联系人列表
	 */
	public void setRosterCache(List<IUser> contactlist) {
		// As with requery, call notifyDataSetChanged afterwards to show the new list.
		recentRosterCache = new SoftReference<List<IUser>>(contactlist);
	}
	
	/**
	 * 搜索功能
	 * @param key      模糊查询字段
	 */
	public void search(String key) {
		// The key is stored before refiltering, because notifyDataSetChanged reads it.
		this.key = key;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// With no key the displayed list is the cached list itself, not a copy.
		if (TextUtils.isEmpty(key)) {
			if (recentRosterCache != null && recentRosterCache.get() != null) {
				this.recentRosterList = recentRosterCache.get();
			}
		} else {
			if (recentRosterCache != null && recentRosterCache.get() != null) {
				List<IUser> temp = new ArrayList<IUser>();
				for (IUser contact : recentRosterCache.get()) {
					// Case-sensitive substring match: key "Li" keeps "Lily" but not "lily".
					if (contact.getName().contains(key)) {
						temp.add(contact);
					}
				}
				this.recentRosterList = temp;
				super.notifyDataSetChanged();
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recentRosterList.size();
	}

	@Override
	public IUser getItem(int position) {
		return recentRosterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * Stored on the row view under the tag key R.string.viewholder, so findViewById runs only when
	 * a row is first inflated.
	 */
	private static class ViewHolder {
		ImageView IconImage;
		TextView nameText;
		TextView category;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IUser roster = recentRosterList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.recent_contact_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.IconImage = (ImageView) convertView.findViewById(R.id.recent_contact_list_item_icon);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.recent_contact_list_item_text);
			viewHolder.category = (TextView) convertView.findViewById(R.id.recent_list_item_category);

			convertView.setTag(R.string.viewholder, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.string.viewholder);
		}
		// 类型
		if (viewHolder.category != null) {
			// Hidden first so a recycled row does not keep the previous row's label; ids with none
			// of the prefixes below stay hidden.
			viewHolder.category.setVisibility(View.GONE);
			String rosterId = roster.getId();
			if (rosterId.startsWith("group")) {
				viewHolder.category.setVisibility(View.VISIBLE);
				viewHolder.category.setText(context.getText(R.string.im_group_internal));
				viewHolder.category.setTextColor(context.getResources().getColor(R.color.color_FFBB37));
			} else if (rosterId.startsWith("jgroup")) {
				viewHolder.category.setVisibility(View.VISIBLE);
				viewHolder.category.setText(context.getText(R.string.im_group_dealer));
				viewHolder.category.setTextColor(context.getResources().getColor(R.color.color_5BCCFF));
			} else if (rosterId.startsWith("sgroup")) {
				viewHolder.category.setVisibility(View.VISIBLE);
				viewHolder.category.setText(context.getText(R.string.project));
				viewHolder.category.setTextColor(context.getResources().getColor(R.color.color_5BCCFF));
			} else if (rosterId.startsWith("traingroup")) {
				viewHolder.category.setVisibility(View.VISIBLE);
				viewHolder.category.setText(context.getText(R.string.train_group));
				viewHolder.category.setTextColor(context.getResources().getColor(R.color.color_1FBFA7));
			}
		}
		// 设置用户名和头像
		if (roster instanceof YYChatGroup) {
			// 群组设置为团队图标
			if(roster.getId().startsWith("group")){
				// Sets the center image to the team icon, then loads the avatar as a team avatar.
				avatarManager.setCenterInBitmapResId(R.drawable.contacts_ic_my_team);
				avatarManager.loadAvatarOnRoute(roster, AvatarType.team,viewHolder.IconImage);
			} else {
				avatarManager.loadAvatarOnRoute(roster, AvatarType.muc,viewHolder.IconImage);
			}
			// The callback needs a final copy; the name text is set only on success, and errors
			// and progress are ignored.
			final ViewHolder finalViewHolder = viewHolder;
			YYChatGroup.dynamicLoadName(roster.getName(), roster.getId(), new YYIMCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					finalViewHolder.nameText.setText(result);
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
				}
				
				@Override
				public void onProgress(int progress, String status) {
				}
			});

		} else if (!TextUtils.isEmpty(roster.getId()) && roster.getId().equals(YYIMSessionManager.getInstance().getUserId())) { 
			// 与自己通话的消息记录设为文件助手
			avatarManager.loadAvatar("", R.drawable.file_transfer_assistant, viewHolder.IconImage);
			viewHolder.nameText.setText(R.string.file_transfer_assistant);
		} else {
			avatarManager.loadAvatarOnRoute( roster, AvatarType.user,viewHolder.IconImage);
			viewHolder.nameText.setText(roster.getName());
		}
		
		return convertView;
	}


	/** item 类型 */
	public enum Type {
		/**
		 * The ordinals are the view type numbers: muc 0, team 1, user 2, fileAssistant 3.
		 */
		muc, team, user, fileAssistant;
	}

	@Override
	public int getViewTypeCount() {
		// Four types, one per Type constant, matching the ordinals returned by getItemViewType.
		return Type.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// Uses the same tests as getView (group instance, "group" prefix, own user id) so each row
		// gets the type that matches how it is drawn.
		IUser roster = recentRosterList.get(position);
		if (roster instanceof YYChatGroup) {
			if (roster.getId().startsWith("group")) {
				return Type.team.ordinal();
			} else {
				return Type.muc.ordinal();
			}
		} else {
			if (roster.getId().equals(YYIMSessionManager.getInstance().getUserId())) {
				return Type.fileAssistant.ordinal();
			} else {
				return Type.user.ordinal();
			}
		}
	}
}
