/*
 * Shows a list of recent messages, one row per YYMessage, with avatar, title, optional category
 * label, content preview, time and an optional section header. setList swaps in the backing list
 * and refreshes the view. getView fills each row in a fixed order: title and avatar by chat type
 * and group id prefix, then time, then content, then the header. The content depends on whether
 * the message mentions the user, on the chat type and on the grade type. One avatar manager and
 * the grade type, both set in the constructor, are shared by all rows.
 */
package com.galnovex.sns.im.adapter.grade;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.grade.GradeMessageBaseFragment.GradeType;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.message.YYMessageExtend;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class GradeMessageAdapter extends BaseAdapter {
	
	private static final String TAG = "GradeMessageAdapter";
	private final Context context;
	/**
	 * Starts empty, so getCount is 0 before setList; setList keeps the caller's list by reference
	 * and every row is read from it.
	 */
	private List<YYMessage> list = new ArrayList<YYMessage>();
	/**
	 * Built once with the radius from the menu_avatar_width dimension and used for every row's
	 * avatar.
	 */
	private final AvatarManager avatarManager;
	/**
	 * Chooses the header strings, and whether group-chat content gets the subscribe prefix.
	 */
	private GradeType mGradeType;

	public GradeMessageAdapter(Context context, GradeType mGradeType) {
		this.context = context;
		AvatarBuild avatarBuild = new AvatarBuild(context);
		avatarBuild.setAvatarRadius((int) context.getResources().getDimension(
				R.dimen.menu_avatar_width));
		avatarManager = avatarBuild.build();
		this.mGradeType = mGradeType;
	}

	public List<YYMessage> getList() {
		return list;
	}

	public void setList(List<YYMessage> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position is the id, so ids do not stay with a message after the list changes.
		return i;
	}

	@Override
	public View getView(int i, View v, ViewGroup viewGroup) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.grade_item,
					viewGroup, false);
			GradeViewHolder holder = new GradeViewHolder(v);
			v.setTag(holder);
		}
		Object tag = v.getTag();
		// A view whose tag is not a GradeViewHolder is returned unbound; instanceof also rejects a
		// null tag.
		if (tag == null || !(tag instanceof GradeViewHolder)) {
			return v;
		}
		GradeViewHolder holder = (GradeViewHolder) tag;
		YYMessage message = list.get(i);
		String name = "";
		YYUser yyUser = message.getUser();
		if (yyUser != null) {
			name = yyUser.getName();
		}

		String chatGroupId = message.getChatGroupId();
		// Recycled rows may carry the single-chat mark or a visible label, so both are cleared
		// before the branches below set them again.
		holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		if (holder.catagory != null) {
			holder.catagory.setVisibility(View.GONE);
		}
		if ("groupchat".equals(message.getChat_type())) {
			YYChatGroup group = message.getYyChatGroup();
			// A missing group gives an empty name, which the next statement replaces with the
			// default group text.
			name = group != null ? group.getName() : "";

			// The title gets the group name, or the default group text when the name is
			// empty.
			holder.title.setText(TextUtils.isEmpty(name) ? context
					.getString(R.string.im_group) : name);
			if (chatGroupId.startsWith("group")) {
				if (holder.catagory != null) {
					holder.catagory.setVisibility(View.VISIBLE);
					holder.catagory.setText(context
							.getText(R.string.im_group_internal));
					holder.catagory
							.setTextColor(context.getResources().getColor(
									R.color.color_FFBB37));
					setLabelBgColor(
							context.getResources().getColor(R.color.color_FFBB37),
							holder.catagory);
				}
				// For example, an id such as "group42" gets the internal label in color_FFBB37 and
				// the team avatar with a centered team icon.
				avatarManager.setCenterInBitmapResId(R.drawable.contacts_ic_my_team);
				avatarManager.loadAvatarOnRoute(group, AvatarType.team,
						holder.icon);
			} else if (chatGroupId.startsWith("jgroup")) {
				if (holder.catagory != null) {
					holder.catagory.setVisibility(View.VISIBLE);
					holder.catagory.setText(context
							.getText(R.string.im_group_dealer));
					holder.catagory
							.setTextColor(context.getResources().getColor(
									R.color.color_5BCCFF));
					setLabelBgColor(
							context.getResources().getColor(R.color.color_5BCCFF),
							holder.catagory);
				}
				avatarManager.loadAvatarOnRoute(group, AvatarType.muc,
						holder.icon);
			} else if (chatGroupId.startsWith("sgroup")
					&& JUMPHelper.getSgroupSence(chatGroupId).equals("project")) {
				if (holder.catagory != null) {
					holder.catagory.setVisibility(View.VISIBLE);
					holder.catagory.setText(context
							.getText(R.string.project));
					holder.catagory
							.setTextColor(context.getResources().getColor(
									R.color.color_5BCCFF));
					setLabelBgColor(
							context.getResources().getColor(R.color.color_5BCCFF),
							holder.catagory);
				}
				avatarManager.loadAvatarOnRoute(group, AvatarType.muc,
						holder.icon);
			} else if (chatGroupId.startsWith("traingroup")) {				
				if (holder.catagory != null) {
					holder.catagory.setVisibility(View.VISIBLE);
					holder.catagory.setText(context
							.getText(R.string.train_group));
					holder.catagory
							.setTextColor(context.getResources().getColor(
									R.color.color_1FBFA7));
					setLabelBgColor(
							context.getResources().getColor(R.color.color_1FBFA7),
							holder.catagory);
				}
				avatarManager.loadAvatarOnRoute(group, AvatarType.muc,
						holder.icon);
			} else {
				avatarManager.loadAvatarOnRoute(group, AvatarType.muc,
						holder.icon);
			}
		} else {
			// Outside group chats the avatar and title come from the sender; the mark is added
			// only for plain "chat" messages that are not @ mentions.
			avatarManager.loadAvatarOnRoute(yyUser, AvatarType.user,
					holder.icon);
			holder.title.setText(name);
			//单聊，设置标志
			if (!message.isAT() && message.getChat_type().equals("chat")) {
				holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(R.drawable.special_mark_big), null);
			}
		}

		// A date of 0 shows an empty time instead of a parsed one.
		String wishTime = message.getDate() == 0 ? "" : TimeUtil
				.parseTimeSketchy(message.getDate());
		holder.time.setText(wishTime);
		// In the mention branch, content text is set only for group chats.
		if (message.isAT()) {// 被@
			if (message.getChat_type().equals("groupchat")) {
				YYMessageExtend extendBean = message.getChatContent()
						.getExtendBean();
				String fromNick="";
				// The reply target's name is looked up only when the extend bean has a reply
				// message with a non-empty sender.
				if (extendBean != null && extendBean.getReplyMessage()!= null && !TextUtils.isEmpty(extendBean.getReplyMessage().getFrom())){
					YYUser user = YYIMChatManager.getInstance().queryUser(
							extendBean.getReplyMessage().getFrom());
					if(user != null){
						fromNick = "@" + user.getName();
					}
				}
				// The prefix is "sender:@target " when the target was found, otherwise "sender: ",
				// and genChatContent puts it before the message text.
				StringBuilder nameStr = new StringBuilder(yyUser != null ? yyUser.getName() : "")
						.append(":").append(fromNick).append(
								" ");
				SpannableStringBuilder tempTxt = new SpannableStringBuilder(
						IMMessageUtil.genChatContent(context,
								message.getChatContent(), nameStr.toString(),
								true, getTextSize()));
				// Two highlight passes run in order: first the current user's @name is coloured
				// red, then the fixed all-members mention is coloured on the result.
				SpannableStringBuilder ssb = ContentParser
						.getHighLightString2(tempTxt, tempTxt.toString(),
								"@" + UserInfoManager.getInstance().getUserName(),
								context.getResources().getColor(R.color.red_text_color));
				SpannableStringBuilder ssb2 = ContentParser
						.getHighLightString2(ssb, ssb.toString(), "@\u6240\u6709\u4eba",
								context.getResources().getColor(R.color.red_text_color));

				holder.content.setText(ssb2);
			}
		} else {
			if (message.getChat_type().equals("groupchat")) {
				// Group-task lists show only the message text; other group lists put a fixed
				// bracketed tag with the sender's name in front, convert its emoji, and colour
				// that prefix red.
				if (mGradeType == GradeType.GroupTask) {
					CharSequence content = IMMessageUtil.genChatContent(
							context, message.getChatContent(), "", true,
							getTextSize());
					holder.content.setText(content);
				} else {
					String subscribeStr = "[ [\u5173\u6ce8] "
							+ (yyUser != null ? yyUser.getName() : "") + "] ";
					SpannableStringBuilder bs = new SpannableStringBuilder(
							EmojiUtil.convertNormalStringToSpannableString(
									context, subscribeStr, getTextSize()));
					CharSequence content = IMMessageUtil.genChatContent(
							context, message.getChatContent(), "", true,
							getTextSize());
					bs.append(content);

					SpannableStringBuilder ssb = ContentParser
							.getHighLightString2(bs, bs.toString(),
									subscribeStr, context.getResources()
											.getColor(R.color.red_text_color));

					holder.content.setText(ssb);
				}
			} else {
				// Single chats use the overload that also takes the number 50 and the message
				// itself.
				holder.content.setText(IMMessageUtil.genChatContent(context,
						message.getChatContent(), "", true, getTextSize(), 50,
						message));
			}
		}
		// The header is set last and reads the previous item, so it depends on the order of the
		// list.
		showModuleName(i, holder);
		return v;
	}

	/**
	 * Keeps the RGB of the given colour with alpha 0x14 (20 of 255), so 0xFF5BCCFF becomes
	 * 0x145BCCFF. If the background is not a GradientDrawable, the cast throws, the error is
	 * logged and the background stays as it was.
	 */
	private void setLabelBgColor(int colorRes, TextView textView) {
		try {
			int startColor = Color.argb(0X14, Color.red(colorRes),
					Color.green(colorRes), Color.blue(colorRes));
			GradientDrawable drawable = (GradientDrawable) textView
					.getBackground();
			drawable.setColor(startColor);
		} catch (Exception e) {
			YYIMLogger.e(TAG, e);
		}
	}

	/**
	 * A status of 2 or more marks the older section. A header shows at position 0, and at each
	 * item with status 2 or more that follows one below 2. Statuses [0,1,2,3] give "latest" at 0,
	 * nothing at 1, "last week" at 2 and nothing at 3.
	 */
	private void showModuleName(int i, GradeViewHolder holder) {
		YYMessage message = list.get(i);
		if (i == 0) {
			holder.module.setVisibility(View.VISIBLE);
			if (mGradeType == GradeType.GroupTask) {
				holder.module.setText(message.getStatus() >= 2 ? R.string.last_week_group_task
						: R.string.latest_group_task);
			} else {
				holder.module.setText(message.getStatus() >= 2 ? R.string.last_week_msg
						: R.string.latest_msg);
			}
		} else {
			YYMessage lastMessage = list.get(i - 1);
			int lastType = lastMessage.getStatus();
			// Once the previous item is already in the older section, no later header is shown,
			// whatever this item's status is.
			if (lastType >= 2) {
				holder.module.setVisibility(View.GONE);
				return;
			}
			int type = message.getStatus();
			if (type >= 2) {
				holder.module.setVisibility(View.VISIBLE);
				if (mGradeType == GradeType.GroupTask) {
					holder.module.setText(R.string.last_week_group_task);
				} else {
					holder.module.setText(R.string.last_week_msg);
				}
			} else {
				holder.module.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The dimension is in pixels, and the cast to int drops any fraction.
	 */
	private int getTextSize() {
		return (int) context.getResources()
				.getDimension(R.dimen.list_content);
	}

}
